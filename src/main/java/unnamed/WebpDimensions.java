/*
 * Reads a WebP image's width and height from the start of a stream without decoding pixels. After
 * the RIFF and WEBP tags, the next four-byte chunk tag picks one of three readers. Each reader
 * consumes bytes from the same stream in a fixed order. A mismatched tag or signature gives null.
 */
package unnamed;

import android.util.Pair;

import java.io.IOException;
import java.io.InputStream;

import javax.annotation.Nullable;

public class WebpDimensions
{
  /**
   * The lengths must match exactly, so a four-byte tag only matches a four-character string such
   * as "RIFF".
   */
  public static boolean matchesAscii(byte[] bytes, String expected)
  {
    if (bytes.length != expected.length()) {
      return false;
    }
    for (int i = 0; i < bytes.length; i++) {
      if (expected.charAt(i) != bytes[i]) {
        return false;
      }
    }
    return true;
  }
  
  public static int readLe16(InputStream stream)
    throws IOException
  {
    // The low byte comes first: the bytes 0x20 then 0x03 give 0x0320, which is 800.
    return stream.read() & 0xFF | (stream.read() & 0xFF) << 8 & 0xFF00;
  }
  
  public static String bytesToAscii(byte[] bytes)
  {
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < bytes.length; i++) {
      // A negative byte becomes a char above 0xFF, so it can never equal an ASCII tag.
      builder.append((char)bytes[i]);
    }
    return builder.toString();
  }
  
  public static int readLe32(InputStream stream)
    throws IOException
  {
    // Four bytes, least significant first; a high top byte makes the int negative.
    return stream.read() & 0xFF | (stream.read() & 0xFF) << 8 & 0xFF00 | (stream.read() & 0xFF) << 16 & 0xFF0000 | (stream.read() & 0xFF) << 24 & 0xFF000000;
  }
  
  // Reads the RIFF/WEBP header and returns the image size, or null; the stream is always closed
  @Nullable
  public static Pair<Integer, Integer> getWebpDimensions(InputStream stream)
  {
    byte[] tag = new byte[4];
    try
    {
      stream.read(tag);
      if (!matchesAscii(tag, "RIFF")) {
        return null;
      }
      // Skips the 32-bit RIFF size field; its value is not used.
      readLe32(stream);
      stream.read(tag);
      if (!matchesAscii(tag, "WEBP")) {
        return null;
      }
      stream.read(tag);
      String chunkType = bytesToAscii(tag);
      // The tag "VP8 " includes the trailing space, so it must match all four characters.
      if ("VP8 ".equals(chunkType)) {
        return readVp8Dimensions(stream);
      }
      if ("VP8L".equals(chunkType)) {
        return readVp8lDimensions(stream);
      }
      if ("VP8X".equals(chunkType)) {
        return readVp8xDimensions(stream);
      }
      return null;
    }
    catch (IOException e)
    {
      e.printStackTrace();
      return null;
    }
    finally
    {
      if (stream != null) {
        try
        {
          stream.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
  }
  
  @Nullable
  public static Pair<Integer, Integer> readVp8Dimensions(InputStream stream)
    throws IOException
  {
    // Skips seven bytes so that the next three are the fixed signature bytes checked below.
    stream.skip(7L);
    short i = readUnsignedByte(stream);
    short j = readUnsignedByte(stream);
    short k = readUnsignedByte(stream);
    if ((i == 157) && (j == 1) && (k == 42)) {
      // Java evaluates arguments left to right, so width is read before height; each is a raw
      // 16-bit little-endian value.
      return new Pair(Integer.valueOf(readLe16(stream)), Integer.valueOf(readLe16(stream)));
    }
    return null;
  }
  
  public static Pair<Integer, Integer> readVp8xDimensions(InputStream stream)
    throws IOException
  {
    // Skips eight bytes, then reads width and height as 24-bit fields stored minus one: 0x3F 0x01
    // 0x00 gives 319 + 1 = 320.
    stream.skip(8L);
    return new Pair(Integer.valueOf(readLe24(stream) + 1), Integer.valueOf(readLe24(stream) + 1));
  }
  
  public static int readLe24(InputStream stream)
    throws IOException
  {
    // Masking each signed byte with 0xFF restores the range 0 to 255 before shifting.
    return readByte(stream) & 0xFF | (readByte(stream) & 0xFF) << 8 & 0xFF00 | (readByte(stream) & 0xFF) << 16 & 0xFF0000;
  }
  
  public static byte readByte(InputStream stream)
    throws IOException
  {
    return (byte)(stream.read() & 0xFF);
  }
  
  public static short readUnsignedByte(InputStream stream)
    throws IOException
  {
    return (short)(stream.read() & 0xFF);
  }
  
  @Nullable
  public static Pair<Integer, Integer> readVp8lDimensions(InputStream stream)
    throws IOException
  {
    readLe32(stream);
    // Skips four bytes, then requires one fixed signature byte before the packed size fields.
    if (readByte(stream) == 47)
    {
      int i = (byte)stream.read();
      int j = (byte)stream.read();
      int k = (byte)stream.read() & 0xFF;
      int m = (byte)stream.read() & 0xFF;
      // Width is 14 bits: all of i plus the low 6 bits of j. Height is the top 2 bits of j, all of
      // k, and the low 4 bits of m. Each is then increased by 1. For example, i = 0x63, j = 0x40,
      // k = 0x18 and m = 0 give width 99 + 1 = 100 and height (1 | 96) + 1 = 98.
      return new Pair(Integer.valueOf((i & 0xFF | (j & 0x3F) << 8) + 1), Integer.valueOf(((m & 0xF) << 10 | (k & 0xFF) << 2 | (j & 0xFF & 0xC0) >> 6) + 1));
    }
    return null;
  }
}
