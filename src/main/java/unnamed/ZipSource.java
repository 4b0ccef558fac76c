package unnamed;

import java.util.zip.ZipException;

public interface ZipSource
{
  ZipInfo getEntry();
  
  /**
   * Declares ZipException, so every write call must handle that failure.
   */
  void writeBytes(byte[] paramArrayOfByte, int paramInt1, int paramInt2)
    throws ZipException;
}
