package unnamed;

public class NativeLibraryLoader implements LibraryLoader {

    /**
     * Loads the library with System.loadLibrary(...); the flags are ignored.
     */
    @Override
    public boolean loadLibrary(String libName, int flags) {
        // Failure surfaces as UnsatisfiedLinkError, so true is returned only after a successful
        // load.
        System.loadLibrary(libName);
        return true;
    }

}
