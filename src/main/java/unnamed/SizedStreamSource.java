/*
 * Pairs opening an InputStream with reporting its size as a long.
 */
package unnamed;

import java.io.FileNotFoundException;
import java.io.InputStream;

public interface SizedStreamSource {
  InputStream openStream() throws FileNotFoundException;
  long size();
}
