/*
 * Plays one video, taken from the "url" extra or else the "path" extra, in a VideoView built in
 * code over a dark ConstraintLayout. A centred spinner shows while the video loads, and a hidden
 * "No network connection." text is kept ready for offline use. onCreate builds these views, then
 * initPlayer picks the source. Offline, the url branch shows the text and installs no prepared
 * listener, so playback is not started automatically. Keys pass from the activity's
 * dispatchKeyEvent to MyMediaController, and any playback error closes the activity after 3
 * seconds.
 */
package com.nortetia.atvchannel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.kit.views.AS;
import com.app.kit.views.ViewHelper;
import com.nortetia.atvchannel.R;

import com.nortetia.atvchannel.util.Util;
import com.app.kit.utils.ViewUtil;

public class VideoPlayerActivity extends AppCompatActivity {

    public ConstraintLayout rootLayout;
    public VideoView videoView;
    public MediaController mediaController;
    public ProgressBar loadingBar;
    public TextView offlineText;

    /**
     * Keeps the player given to setMediaPlayer so its key handling can drive it directly;
     * setMediaPlayer must run before any key arrives, as it does in initPlayer.
     */
    public static class MyMediaController extends MediaController {

        public MediaPlayerControl playerControl;

        @Override
        public void setMediaPlayer(MediaPlayerControl player) {
            super.setMediaPlayer(player);
            playerControl = player;
        }

        public MyMediaController(Context context) {
            super(context);
        }

        /**
         * Pauses only when the player reports it can, so a non-pausable stream keeps playing.
         */
        public final void pausePlayback() {
            if (playerControl.canPause()) {
                playerControl.pause();
            }
        }

        /**
         * The target is the current position plus duration, e.g. 5000 ms with -1000 gives 4000.
         * Playback is paused first, so it stays paused after the seek until toggled.
         */
        public final void seekBy(int duration) {
            int seekPoint = playerControl.getCurrentPosition();
            if (playerControl.isPlaying()) {
                pausePlayback();
            }
            playerControl.seekTo(seekPoint + duration);
        }

        public final void togglePlayPause() {
            if (playerControl.isPlaying()) {
                pausePlayback();
            } else {
                // At the end, the position equals the duration, so seeking to 0 before start makes
                // the press replay from the beginning.
                if (playerControl.getCurrentPosition() == playerControl.getDuration()) {
                    playerControl.seekTo(0);
                }
                playerControl.start();
            }
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // The six listed keys are consumed on both down and up, but they act only on
            // ACTION_UP, so each press acts once. ENTER, UP and DOWN are swallowed with no effect,
            // and all other keys go to the superclass.
            int keyCode = event.getKeyCode();
            boolean handled = false;
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER
                    || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                    || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            // play pause
                            togglePlayPause();
                            // show() redisplays the controller overlay so the user sees the result
                            // of the action.
                            show();
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            // rewind 1s
                            seekBy(-1000);
                            show();
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            // forward 1s
                            seekBy(1000);
                            show();
                            break;
                    }
                }
                handled = true;
            }
            if (handled) {
                return true;
            }
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Every key except BACK goes to the controller, so BACK still reaches the normal activity
     * path. Without a url or path there is no controller, and every key takes that path.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Comparing against BACK first keeps Back working during playback.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || mediaController == null) {
            return super.dispatchKeyEvent(event);
        }
        return mediaController.dispatchKeyEvent(event);
    }

    public final void initPlayer() {
        Intent intent = getIntent();
        // When both extras are set, the url wins and the path is ignored.
        String httpUrl = intent.getStringExtra("url");
        String localPath = intent.getStringExtra("path");
        if (!TextUtils.isEmpty(httpUrl)) {
            mediaController = new MyMediaController(this);
            mediaController.setMediaPlayer(videoView);
            videoView.setVideoURI(Uri.parse(httpUrl));
            videoView.setMediaController(mediaController);
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    handlePlaybackError(VideoPlayerActivity.this);
                    // Returning false leaves the error unconsumed, so VideoView's default error
                    // handling still runs after the finish is scheduled.
                    return false;
                }
            });
            // Offline, the spinner is swapped for the offline text, since preparing a remote video
            // would not complete.
            if (!Util.isNetworkConnected(this)) {
                loadingBar.setVisibility(View.GONE);
                offlineText.setVisibility(View.VISIBLE);
            } else {
                offlineText.setVisibility(View.GONE);
                loadingBar.setVisibility(View.VISIBLE);
                initPreparedListener();
            }
        } else if (!TextUtils.isEmpty(localPath)) {
            mediaController = new MyMediaController(this);
            mediaController.setMediaPlayer(videoView);
            videoView.setVideoPath(localPath);
            videoView.setMediaController(mediaController);
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    handlePlaybackError(VideoPlayerActivity.this);
                    return false;
                }
            });
            // A local path skips the network check and always gets the prepared listener.
            initPreparedListener();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootLayout = new ConstraintLayout(this);
        rootLayout.setBackgroundColor(Color.parseColor("#292c2e"));
        rootLayout.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ViewUtil.setId(rootLayout);
        setContentView(rootLayout);

        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoView = new VideoView(this);
        // The video view takes neither focus nor clicks, so keys reach the controller only through
        // the activity's dispatchKeyEvent.
        videoView.setFocusable(false);
        videoView.setClickable(false);
        ViewUtil.setId(videoView);
        rootLayout.addView(videoView, lp);

        int progressBarWhRaw = 50;
        // The same value sets both the spinner's width and height.
        int progressBarWh = AS.px(progressBarWhRaw + 10);
        loadingBar = new ProgressBar(this);
        lp = new ConstraintLayout.LayoutParams(progressBarWh, progressBarWh);
        // Tying all four edges to the root centres the spinner; the offline text below uses the
        // same constraints.
        lp.bottomToBottom = lp.topToTop = lp.endToEnd = lp.startToStart = rootLayout.getId();
        rootLayout.addView(loadingBar, lp);

        // offline text layout params.
        lp = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.endToEnd = lp.startToStart = lp.bottomToBottom = lp.topToTop = rootLayout.getId();

        offlineText = ViewHelper.createTextView(this, getColor(R.color.DKORANGE), AS.pxd(13));
        offlineText.setText("No network connection.");
        offlineText.setGravity(Gravity.CENTER);
        rootLayout.addView(offlineText, lp);
        offlineText.setVisibility(View.GONE);

        // Runs last because initPlayer uses videoView, loadingBar and offlineText.
        initPlayer();
    }

    /**
     * Once prepared, playback starts and the spinner hides; without this listener, the video waits
     * for a play key.
     */
    public final void initPreparedListener() {
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.start();
                loadingBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Posting on rootLayout runs finish on the main thread 3000 ms later, leaving time to read any
     * error shown.
     */
    public final void scheduleFinish() {
        rootLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 3000L);
    }

    /**
     * Static and given the activity explicitly, so the anonymous error listeners in initPlayer can
     * call it.
     */
    public static void handlePlaybackError(VideoPlayerActivity activity) {
        activity.scheduleFinish();
    }

    @Override
    public void onDestroy() {
        // Playback is stopped only if the video is still playing when the activity is destroyed.
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        super.onDestroy();
    }
}
