/*
 * Hands BasePacket a copy of the first 25 bytes, zero-padded if data is shorter, while getData
 * returns the whole original array.
 */
package unnamed;

import java.util.Arrays;

public final class PacketHeader extends BasePacket {
  public final byte[] data;

  public PacketHeader(byte[] data) {
    super(Arrays.copyOfRange(data, 0, 25));
    this.data = data;
  }

  @Override
  public final byte[] getData() {
    return this.data;
  }
}
