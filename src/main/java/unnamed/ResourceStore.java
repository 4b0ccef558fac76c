package unnamed;

import java.io.IOException;

public abstract interface ResourceStore
  extends KeyedStore
{
  public abstract SizedStreamSource get(CacheKey paramCacheKey);
  
  public abstract boolean contains(CacheKey paramCacheKey);
  
  public abstract void remove(CacheKey paramCacheKey);
  
  /**
   * put is the only member declaring IOException; the other methods cannot throw it.
   */
  public abstract SizedStreamSource put(CacheKey paramCacheKey, StreamWriter paramStreamWriter)
    throws IOException;
}
