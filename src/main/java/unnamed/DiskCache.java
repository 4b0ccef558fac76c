package unnamed;

import com.bumptech.glide.load.Key;

import java.io.File;

/**
 * A disk cache of files addressed by key.
 */
public interface DiskCache {

    /**
     * The cache builder responsible for creating {@link DiskCache} instances.
     */

    public interface CacheBuilder {

        /**
         * Returns {@link DiskCache} on demand.
         */
        DiskCache build();

    }

    /**
     * An interface for writing data to a file in the disk cache.
     */
    public interface WriteCallback {
        /**
         * Writes the entry's data into the file the cache provides for the key.
         */
        boolean write(File file);
    }

    /**
     * Returns a file for the given key.
     */
    File get(Key key);

    /**
     * Adds the given data to the disk cache for the given key.
     *
     * @param key    The key to write
     * @param writer The callback that writes the data to a file.
     */
    void put(Key key, WriteCallback writer);

}
