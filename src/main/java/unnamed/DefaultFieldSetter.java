/*
 * Implements each FieldSetter operation by passing its value straight to one MediaPlayerControl
 * call (repeat mode, seek, looping or play-when-ready), and always returns true.
 */
package unnamed;

public class DefaultFieldSetter implements FieldSetter {
  @Override
  public boolean applyInt(MediaPlayerControl player, int field) {
    player.setRepeatMode(field);
    return true;
  }

  @Override
  public boolean applyLong(MediaPlayerControl player, int windowIndex, long positionMs) {
    player.seekTo(windowIndex, positionMs);
    return true;
  }

  @Override
  public boolean applyBooleanField(MediaPlayerControl player, boolean field) {
    player.setLooping(field);
    return true;
  }

  @Override
  public boolean applyBoolean(MediaPlayerControl player, boolean field) {
    player.setPlayWhenReady(field);
    return true;
  }
}
