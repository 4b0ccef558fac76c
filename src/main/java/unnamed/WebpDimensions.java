package unnamed;

import android.util.Pair;

import java.io.IOException;
import java.io.InputStream;

import javax.annotation.Nullable;

public class WebpDimensions
{
  public static boolean matchesAscii(byte[] paramArrayOfByte, String paramString)
  {
    if (paramArrayOfByte.length != paramString.length()) {
      return false;
    }
    for (int i = 0; i < paramArrayOfByte.length; i++) {
      // A byte of 0x80 or more is negative and never equals an ASCII char.
      if (paramString.charAt(i) != paramArrayOfByte[i]) {
        return false;
      }
    }
    return true;
  }
  
  public static int readLe16(InputStream paramInputStream)
    throws IOException
  {
    // Little-endian, first byte low: bytes 0x34 0x12 give 0x1234. At end of stream read() returns
    // -1, which masks to 0xFF instead of failing.
    return paramInputStream.read() & 0xFF | (paramInputStream.read() & 0xFF) << 8 & 0xFF00;
  }
  
  public static String bytesToAscii(byte[] paramArrayOfByte)
  {
    StringBuilder localStringBuilder = new StringBuilder();
    for (int i = 0; i < paramArrayOfByte.length; i++) {
      localStringBuilder.append((char)paramArrayOfByte[i]);
    }
    return localStringBuilder.toString();
  }
  
  public static int readLe32(InputStream paramInputStream)
    throws IOException
  {
    // The fourth byte lands in the sign bit, so values of 0x80000000 and above come out negative.
    return paramInputStream.read() & 0xFF | (paramInputStream.read() & 0xFF) << 8 & 0xFF00 | (paramInputStream.read() & 0xFF) << 16 & 0xFF0000 | (paramInputStream.read() & 0xFF) << 24 & 0xFF000000;
  }
  
  // Reads the RIFF/WEBP header and returns the image size, or null; the stream is always closed
  @Nullable
  public static Pair<Integer, Integer> getWebpDimensions(InputStream paramInputStream)
  {
    byte[] arrayOfByte = new byte[4];
    try
    {
      paramInputStream.read(arrayOfByte);
      if (!matchesAscii(arrayOfByte, "RIFF")) {
        return null;
      }
      // Skips the 4-byte RIFF size field.
      readLe32(paramInputStream);
      paramInputStream.read(arrayOfByte);
      if (!matchesAscii(arrayOfByte, "WEBP")) {
        return null;
      }
      // The chunk tag picks the layout; "VP8 " ends with a space.
      paramInputStream.read(arrayOfByte);
      String str = bytesToAscii(arrayOfByte);
      if ("VP8 ".equals(str)) {
        return readVp8Dimensions(paramInputStream);
      }
      if ("VP8L".equals(str)) {
        return readVp8lDimensions(paramInputStream);
      }
      if ("VP8X".equals(str)) {
        return readVp8xDimensions(paramInputStream);
      }
      return null;
    }
    catch (IOException localIOException)
    {
      // IO errors are printed and reported as null, never thrown.
      localIOException.printStackTrace();
      return null;
    }
    finally
    {
      if (paramInputStream != null) {
        try
        {
          paramInputStream.close();
        }
        catch (IOException localIOException)
        {
          localIOException.printStackTrace();
        }
      }
    }
  }
  
  @Nullable
  public static Pair<Integer, Integer> readVp8Dimensions(InputStream paramInputStream)
    throws IOException
  {
    // Skips the 4-byte chunk size and the 3-byte frame tag.
    paramInputStream.skip(7L);
    short i = readUnsignedByte(paramInputStream);
    short j = readUnsignedByte(paramInputStream);
    short k = readUnsignedByte(paramInputStream);
    // VP8 start code 0x9D 0x01 0x2A; anything else gives null.
    if ((i == 157) && (j == 1) && (k == 42)) {
      return new Pair(Integer.valueOf(readLe16(paramInputStream)), Integer.valueOf(readLe16(paramInputStream)));
    }
    return null;
  }
  
  public static Pair<Integer, Integer> readVp8xDimensions(InputStream paramInputStream)
    throws IOException
  {
    // Skips the chunk size and the 4 bytes of flags and reserved bits. The stored sizes are one
    // less: 0x00027F means 640.
    paramInputStream.skip(8L);
    return new Pair(Integer.valueOf(readLe24(paramInputStream) + 1), Integer.valueOf(readLe24(paramInputStream) + 1));
  }
  
  public static int readLe24(InputStream paramInputStream)
    throws IOException
  {
    // Three bytes, so results run up to 0xFFFFFF.
    return readByte(paramInputStream) & 0xFF | (readByte(paramInputStream) & 0xFF) << 8 & 0xFF00 | (readByte(paramInputStream) & 0xFF) << 16 & 0xFF0000;
  }
  
  public static byte readByte(InputStream paramInputStream)
    throws IOException
  {
    return (byte)(paramInputStream.read() & 0xFF);
  }
  
  public static short readUnsignedByte(InputStream paramInputStream)
    throws IOException
  {
    return (short)(paramInputStream.read() & 0xFF);
  }
  
  @Nullable
  public static Pair<Integer, Integer> readVp8lDimensions(InputStream paramInputStream)
    throws IOException
  {
    // Discards the chunk size.
    readLe32(paramInputStream);
    // 0x2F is the VP8L signature byte.
    if (readByte(paramInputStream) == 47)
    {
      int i = (byte)paramInputStream.read();
      int j = (byte)paramInputStream.read();
      int k = (byte)paramInputStream.read() & 0xFF;
      int m = (byte)paramInputStream.read() & 0xFF;
      // Width-1 is bits 0-13 and height-1 is bits 14-27, little-endian; e.g. i=0x7F, j=0x02 gives
      // width 0x27F+1 = 640.
      return new Pair(Integer.valueOf((i & 0xFF | (j & 0x3F) << 8) + 1), Integer.valueOf(((m & 0xF) << 10 | (k & 0xFF) << 2 | (j & 0xFF & 0xC0) >> 6) + 1));
    }
    return null;
  }
}
