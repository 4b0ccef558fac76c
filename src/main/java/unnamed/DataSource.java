package unnamed;

/** Enumeration describing where data was obtained from. */
public enum DataSource {

  /** Supplied locally. */
  LOCAL,

  /** Retrieved remotely. */
  REMOTE,

  /** Retrieved from the data disk cache. */
  DATA_DISK_CACHE,

  /** Retrieved from the resource disk cache. */
  RESOURCE_DISK_CACHE,

  /** Retrieved from the memory cache. */
  MEMORY_CACHE
}
