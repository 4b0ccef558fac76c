package unnamed;

public interface Sizer<V> {
    /**
     * Gives the size counted for one value.
     */
    int sizeOf(V value);
}
