/*
 * Pools byte arrays through a BufferCache. fetchBuffer takes an array of the requested size from
 * the cache and wraps it in a ByteBufferRef paired with evictionListener, whose release hands the
 * array back through returnBuffer. The constructor rejects a non-positive maxSize before it builds
 * the cache.
 */
package unnamed;

import javax.annotation.concurrent.ThreadSafe;

@ThreadSafe
public class BufferPool2 {

  public final BufferCache cache;
  public final Holder<byte[]> evictionListener;

  public BufferPool2(Allocator src, PoolParams poolParams) {
    BitmapUtils.checkArgument(poolParams.maxSize > 0);
    cache = new BufferCache(src, poolParams, ResultSource.defaultListener());
    evictionListener = new Holder<byte[]>() {
      @Override public void release(byte[] resource) {
        returnBuffer(resource);
      }
    };
  }

  public ByteBufferRef<byte[]> fetchBuffer(int size) {
    byte[] hold = cache.get(size);
    return ByteBufferRef.of(hold, evictionListener);
  }

  public void returnBuffer(byte[] buf) {
    cache.release(buf);
  }

  public static class BufferCache extends BasePool {

    public BufferCache(Allocator fetcher, PoolParams poolParams, ResultListener listener) {
      super(fetcher, poolParams, listener);
    }

    /**
     * Each new entry wraps a freshly allocated array of the requested size and takes the pool's
     * maxSize as its second argument.
     */
    @Override public Resource<byte[]> createFetchable(int size) {
      return new ResourceFetchable<>(allocate(size), params.maxSize, 0);
    }
  }

}
