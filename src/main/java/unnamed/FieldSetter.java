/*
 * Declares four player operations, each taking the target MediaPlayerControl and a value, and
 * returning a boolean.
 */
package unnamed;

public interface FieldSetter {
  boolean applyInt(MediaPlayerControl player, int repeatMode);

  boolean applyLong(MediaPlayerControl player, int windowIndex, long positionMs);

  boolean applyBooleanField(MediaPlayerControl player, boolean looping);

  boolean applyBoolean(MediaPlayerControl player, boolean playWhenReady);
}
