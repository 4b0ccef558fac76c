package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes its content into a stream that the caller supplies.
 */
public interface StreamWriter {
  /**
   * Writes data to the given output stream.
   *
   * @param os Given output stream.
   * @throws IOException if writing fails
   */
  void writeTo(OutputStream os) throws IOException;
}
