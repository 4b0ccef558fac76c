/*
 * Zip data source that exposes its entry info and accepts byte ranges, which may be rejected with
 * ZipException.
 */
package unnamed;

import java.util.zip.ZipException;

public interface ZipSource
{
  ZipInfo getEntry();
  
  void writeBytes(byte[] data, int offset, int length)
    throws ZipException;
}
