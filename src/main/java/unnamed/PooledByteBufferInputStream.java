/*
 * Reads a PooledByteBuffer as an InputStream by keeping a read offset into it. available is the
 * buffer size minus the offset, and the read methods and skip advance the offset. mark stores the
 * offset and reset restores it without regard to readlimit. The buffer must be open at
 * construction, and the stream takes no locks.
 */
package unnamed;

import com.facebook.common.internal.Preconditions;
import com.facebook.common.memory.PooledByteBuffer;

import java.io.InputStream;

import javax.annotation.concurrent.NotThreadSafe;

@NotThreadSafe
public class PooledByteBufferInputStream extends InputStream {
    public final PooledByteBuffer mBuf;
    public int mMark;
    public int mOffset;

    public PooledByteBufferInputStream(PooledByteBuffer buf) {
        Preconditions.checkArgument(!buf.isClosed());
        this.mBuf = Preconditions.checkNotNull(buf);
        this.mOffset = 0;
        this.mMark = 0;
    }

    @Override
    public int read() {
        if (available() <= 0) {
            return -1;
        }
        // Masking turns the signed byte into 0 to 255, which leaves -1 free to mean end of stream.
        return this.mBuf.read(this.mOffset++) & 0xff;
    }

    @Override
    public long skip(long toSkip) {
        Preconditions.checkArgument(toSkip >= 0);
        // Skips no more bytes than remain, so skipping 10 with 4 left returns 4; negative counts
        // fail the precondition.
        int toSkipInt = (int) Math.min(toSkip, available());
        this.mOffset += toSkipInt;
        return toSkipInt;
    }

    @Override
    public int read(byte[] b) {
        return read(b, 0, b.length);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        // Bounds are checked before the end-of-stream test, so a bad region throws even when no
        // bytes remain.
        if (offset < 0 || length < 0 || offset + length > buffer.length) {
            throw new ArrayIndexOutOfBoundsException("length=" + buffer.length + "; regionStart=" + offset + "; regionLength=" + length);
        }
        int avail = available();
        // At end of stream -1 is returned even for a zero-length request; before the end, a
        // zero-length request returns 0.
        if (avail <= 0) {
            return -1;
        }
        if (length <= 0) {
            return 0;
        }
        int countToRead = Math.min(avail, length);
        this.mBuf.read(this.mOffset, buffer, offset, countToRead);
        this.mOffset += countToRead;
        return countToRead;
    }

    @Override
    public int available() {
        return this.mBuf.size() - this.mOffset;
    }

    @Override
    public void mark(int readlimit) {
        // readlimit is not enforced; the stored offset stays usable by reset however much is read
        // afterwards.
        this.mMark = this.mOffset;
    }

    @Override
    public boolean markSupported() {
        return true;
    }

    @Override
    public void reset() {
        this.mOffset = this.mMark;
    }
}
