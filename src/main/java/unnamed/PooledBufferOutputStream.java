package unnamed;

import java.io.IOException;

import javax.annotation.concurrent.NotThreadSafe;

@NotThreadSafe
public class PooledBufferOutputStream extends AbstractOutputStream {
	public final BufferPool3 source;
	public int count;
	/**
	 * Null after close(), which also sets count to -1.
	 */
	public ByteBufferRef<Chunk> buffer;

	/**
	 * Creates a new output stream backed by a pooled buffer. The initial capacity is the pool's chunk size, though
	 * it grows if necessary.
	 */
	public PooledBufferOutputStream(BufferPool3 source) {
		this(source, source.getChunkSize());
	}

	/**
	 * Creates a new output stream backed by a pooled buffer with the specified initial capacity, in bytes.
	 *
	 * @param size the initial size; must be positive.
	 */
	public PooledBufferOutputStream(BufferPool3 source, int size) {
		Checks.checkArgument(size > 0);
		this.source = Checks.checkNotNull(source);
		count = 0;
		buffer = ByteBufferRef.wrap(this.source.get(size), this.source);
	}

	/**
	 * Writes bytes from the specified byte array to this output stream.
	 *
	 * @param regionStart the start offset in the array.
	 * @param regionLength the number of bytes to write.
	 * @throws ArrayIndexOutOfBoundsException if {@code regionStart < 0 || regionLength < 0 || regionStart + regionLength >
	 * bytes.length}.
	 */
	@Override
	public void write(byte[] bytes, int regionStart, int regionLength) {
		// Bounds are checked before checkValid, so bad arguments are reported even on a closed
		// stream.
		if ((regionStart < 0) || (regionLength < 0)
				|| (regionStart + regionLength > bytes.length)) {
			throw new ArrayIndexOutOfBoundsException(
					"length=" + bytes.length
							+ "; regionStart=" + regionStart
							+ "; regionLength=" + regionLength);
		}
		checkValid();
		// Grows before the put so the chunk always holds count + regionLength bytes.
		ensureCapacity(count + regionLength);
		buffer.get().put(count, bytes, regionStart, regionLength);
		count += regionLength;
	}

	/**
	 * Replaces the current chunk with a larger one from the pool when the requested capacity does not fit,
	 * copying over the bytes written so far.
	 */
	public void ensureCapacity(int capacity) {
		checkValid();
		if (capacity <= buffer.get().getSize()) {
			return;
		}
		// The new chunk is taken before the old one is released, and only the first count bytes
		// are copied.
		Chunk newChunk = source.get(capacity);
		buffer.get().copyTo(0, newChunk, 0, count);
		// Closed only after the copy, since the old chunk must stay readable until then.
		buffer.close();
		buffer = ByteBufferRef.wrap(newChunk, source);
	}

	/**
	 * Writes the specified byte to this output stream.
	 */
	@Override
	public void write(int b) throws IOException {
		write(new byte[] {(byte)b});
	}

	@Override
	public int size() {
		return count;
	}

	/**
	 * write, ensureCapacity and toByteBuffer all call this before touching the chunk.
	 */
	public final void checkValid() {
		if (!ByteBufferRef.isValid(buffer)) {
			throw new InvalidStateException();
		}
	}

	public static class InvalidStateException extends RuntimeException {
		public InvalidStateException() {
			super("OutputStream no longer valid");
		}
	}

	/**
	 * Returns a view over the bytes written so far.
	 */
	@Override
	public BufferView toByteBuffer() {
		checkValid();
		return new BufferView(buffer, count);
	}
	/**
	 * After this, size() returns -1 and checkValid-guarded calls throw.
	 */
	@Override
	public void close() {
		ByteBufferRef.release(buffer);
		buffer = null;
		count = -1;
		super.close();
	}
}
