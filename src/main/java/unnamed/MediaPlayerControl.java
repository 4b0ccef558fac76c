/*
 * Declares the controls a media player exposes: playback start and stop, seeking by window and
 * position, looping and repeat mode, and queries for state, buffering and duration. Listeners are
 * registered through addListener and detached through removeListener.
 */
package unnamed;

public interface MediaPlayerControl {
    TrackInfo getTrackInfo();

    void setPlayWhenReady(boolean playWhenReady);

    void addListener(MediaPlayerControl.PlayerListener eventListener);

    void seekTo(int currentWindowIndex, long currentPosition);

    int getPlaybackState();

    void setLooping(boolean loop);

    void setRepeatMode(int repeatMode);

    int getBufferedPercentage();

    TrackSelector getTrackSelector();

    boolean isLoading();

    int getCurrentWindowIndex();

    void removeListener(MediaPlayerControl.PlayerListener eventListener);

    long getCurrentPosition();

    long getDuration();

    boolean isPlaying();

    interface PlayerListener {
    }

    /**
     * Empty abstract base, so a subclass gets the PlayerListener type without declaring the
     * interface itself.
     */
    public abstract class AbstractPlayerListener implements  MediaPlayerControl.PlayerListener {

    }
}
