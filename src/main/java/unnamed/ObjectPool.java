/*
 * Pool contract for acquiring and releasing objects, singly or by count from an array.
 */
package unnamed;

public interface ObjectPool<T> {
    T acquire();

    boolean release(T object);

    void releaseAll(T[] objects, int count);
}
