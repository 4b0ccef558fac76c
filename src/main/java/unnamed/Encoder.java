package unnamed;

import com.bumptech.glide.load.Options;

import java.io.File;

/**
 * Writes a value of type T into a file, using the given options.
 */
public interface Encoder<T> {
  /**
   * @param data The data to write.
   * @param file The File to write the data to.
   */
  boolean encode(T data, File file, Options options);
}
