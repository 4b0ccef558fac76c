package unnamed;

/**
 * Sink for recording events
 *
 */
public interface EventSink {

  /**
   * Record a simple event
   */
  void record(String type, Object exclusion, Object details);

  /**
   * Check if this sink accepts events
   */
  boolean isActive();

  /**
   * Annotate an ongoing event with simple data
   */
  void annotate(String key, Object value);

}
