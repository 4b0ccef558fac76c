/*
 * Ties an IjkMediaPlayer to a SurfaceView child that fills this view. The surface callback keeps
 * surfaceHolder current and hands it to the player whenever both exist, so setVideoPath may come
 * before or after the surface is ready. The player is made on the first setVideoPath and reused
 * after a reset. The control methods do nothing until a player exists, and after release, which
 * drops the player so that the next path builds a new one.
 */
package com.nortetia.atvchannel.handler;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * A view that plays one path at a time with ijkplayer, drawing on its own surface. Each new path
 * resets the player and prepares asynchronously; the listener hears every player event.
 */
public class IJKVideoPlayer extends FrameLayout {
    private static final String TAG = IJKVideoPlayer.class.getSimpleName();

    /**
     * One object takes all seven player events, so a caller registers a single listener through
     * setListener.
     */
    public interface PlayerListener extends IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener,
            IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnSeekCompleteListener,
            IMediaPlayer.OnVideoSizeChangedListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener {
    }

    private IMediaPlayer mediaPlayer;
    private PlayerListener listener;
    private SurfaceView surfaceView;
    /**
     * Null until surfaceCreated and again after surfaceDestroyed.
     */
    private SurfaceHolder surfaceHolder;

    public IJKVideoPlayer(Context context) {
        super(context);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceHolder = holder;
                if (mediaPlayer != null) {
                    // Covers a player that was made before the surface existed.
                    mediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceHolder = null;
                if (mediaPlayer != null) {
                    // Detaches the display so the player stops drawing to a surface that is gone.
                    mediaPlayer.setDisplay(null);
                }
            }
        });
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Takes effect at the next setVideoPath, because that is the only place the listeners are set
     * on the player.
     */
    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void setVideoPath(String path) {
        if (mediaPlayer == null) {
            mediaPlayer = new IjkMediaPlayer();
        } else {
            // reset returns the reused player to its idle state before it gets a new data source.
            mediaPlayer.reset();
        }
        if (listener != null) {
            mediaPlayer.setOnPreparedListener(listener);
            mediaPlayer.setOnCompletionListener(listener);
            mediaPlayer.setOnBufferingUpdateListener(listener);
            mediaPlayer.setOnSeekCompleteListener(listener);
            mediaPlayer.setOnVideoSizeChangedListener(listener);
            mediaPlayer.setOnErrorListener(listener);
            mediaPlayer.setOnInfoListener(listener);
        }
        if (surfaceHolder != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
        try {
            mediaPlayer.setDataSource(path);
            // prepareAsync returns at once; the listener's onPrepared reports when preparing is
            // done.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A failure here is only logged; the caller gets no error back.
            Log.e(TAG, "setVideoPath " + path, e);
        }
    }

    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    public void seekTo(long msec) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(msec);
        }
    }

    public boolean isPlaying() {
        // False before the first path and after release.
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Cleared so later calls skip the released player and setVideoPath builds a new one.
            mediaPlayer = null;
        }
    }
}
