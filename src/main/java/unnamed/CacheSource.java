/*
 * Enumerates three cache source values: SOURCE, TRANSFORMED and NONE.
 */
package unnamed;

public enum CacheSource
{
  SOURCE,  TRANSFORMED,  NONE;
  
  private CacheSource() {}
}
