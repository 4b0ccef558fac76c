/*
 * Wrapped value with its class, a size and a recycle hook.
 */
package unnamed;

public interface Resource <Z> {
    Class<Z> getResourceClass();

    Z get();

    void recycle();

    int getSize();

}
