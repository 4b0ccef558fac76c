/*
 * Store of sized stream sources addressed by CacheKey: look up, test, remove, and put by running a
 * StreamWriter, which may throw IOException.
 */
package unnamed;

import java.io.IOException;

public abstract interface ResourceStore
  extends KeyedStore
{
  public abstract SizedStreamSource get(CacheKey key);
  
  public abstract boolean contains(CacheKey key);
  
  public abstract void remove(CacheKey key);
  
  public abstract SizedStreamSource put(CacheKey key, StreamWriter writer)
    throws IOException;
}
