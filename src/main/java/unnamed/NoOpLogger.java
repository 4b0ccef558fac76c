/*
 * Implements Logger by discarding every call. Each logging method has an empty body and ignores
 * its arguments, including null extras maps. It can fill any place that needs a Logger without
 * producing output.
 */
package unnamed;

import java.util.Map;

import javax.annotation.Nullable;

public class NoOpLogger implements Logger {
  @Override
  public void logEvent(String tag, String message, @Nullable Map<String, String> extras) {}

  @Override
  public void logDebug(ImageRequest request, String message, boolean flag) {}

  @Override
  public void logObject(ImageRequest request, Object value, String message, boolean flag) {}

  @Override
  public void logError(ImageRequest request, String message, Throwable error, boolean flag) {}

  /**
   * Reports every tag as not loggable, so a caller that checks this first can skip building its
   * message.
   */
  @Override
  public boolean isLoggable(String tag) {
    return false;
  }

  @Override
  public void logInfo(String tag, String message, @Nullable Map<String, String> extras) {}

  @Override
  public void logWarning(String tag, String message, String detail) {}

  @Override
  public void logTrace(String tag, String message) {}

  @Override
  public void logException(String tag, String message, Throwable error, @Nullable Map<String, String> extras) {}

  /**
   * Nothing is buffered, so flushing has no work to do.
   */
  @Override
  public void logFlush(String tag) {}

  @Override
  public void logMarked(String tag, String message, boolean flag) {}
}
