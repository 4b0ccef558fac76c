/*
 * A playback control panel: title and artist sit above a centred play button flanked by previous
 * and next, with elapsed and total times below and a CostomSeekbar stretched between them. Button
 * clicks and seek bar moves go out through Callback, while the host pushes state in through
 * setDataSource, setPlayState and update. The seeking flag, set by the seek bar's events, makes
 * update return early so player position reports do not overwrite the bar while the user is moving
 * it. The seek bar's max and progress are in milliseconds, so seekTo receives milliseconds. Text
 * changes are posted to the views rather than applied at once.
 */
package com.nortetia.atvchannel.view.music;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.kit.views.AS;
import com.app.kit.views.ViewHelper;
import com.nortetia.atvchannel.R;
import com.nortetia.atvchannel.model.storage.StorageModel;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

public class MusicControllerView extends ConstraintLayout {
    private final static String TAG = MusicControllerView.class.getSimpleName();

    private List<StorageModel> dataSource;
    private StorageModel current;
    private TextView tvName;
    private TextView tvContent;

    private TextView tvStartTime;
    private TextView tvEndTime;

    private ImageButton btnPrev, btnPlay, btnNext;
    private CostomSeekbar seekBar;
    /**
     * Last position and duration accepted by update, in milliseconds.
     */
    private long position;
    private long duration;
    /**
     * Set by user progress changes and key tracking, cleared on stop tracking; while true, update
     * ignores new values.
     */
    public boolean seeking;
    /**
     * Scale for the percentage that update writes to the log; the seek bar itself works in
     * milliseconds.
     */
    private int stepCount = 100;
    private Drawable playDrawable;
    private Drawable pauseDrawable;

    public interface Callback {
        void onPlay();

        void onPause();

        void onPrevious();

        void onNext();

        void seekTo(long time);

        void switchLrc();
    }

    public MusicControllerView(@NonNull Context context) {
        super(context);
        initUI(context);
    }

    /**
     * Each user progress change calls seekTo at once, so holding a D-pad key produces a series of
     * seeks.
     */
    public CostomSeekbar.Callback seekBarCallback = new CostomSeekbar.Callback() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // Progress set by update arrives with fromUser false and is ignored here, so redrawing
            // the bar never triggers a seek.
            if (fromUser) {
                seeking = true;
                if (callback != null) {
                    callback.seekTo(seekBar.getProgress());
                }
            }
        }

        @Override
        public void onStartTracking(SeekBar seekBar) {
            seeking = true;
        }

        @Override
        public void onStopTracking(SeekBar seekBar) {
            seeking = false;
        }
    };
    /**
     * A callback must be set before any button is clicked, because it is called here without a
     * null check.
     */
    private View.OnClickListener btnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == btnPrev.getId()) {
                callback.onPrevious();
            } else if (viewId == btnNext.getId()) {
                callback.onNext();
            } else if (viewId == btnPlay.getId()) {
                // While the button shows the play icon, the tap switches
                // to the pause icon and calls onPlay.
                if (showsPlayIcon()) {
                    btnPlay.setImageDrawable(pauseDrawable);
                    callback.onPlay();
                } else {
                    btnPlay.setImageDrawable(playDrawable);

                    callback.onPause();
                }
            }
        }
    };

    /**
     * Resets both time labels to 00:00 and posts the progress reset to the seek bar's queue.
     */
    public void clean() {
        updateTime("00:00", "00:00");
        seekBar.post(new Runnable() {
            @Override
            public void run() {
                seekBar.setProgress(0);
            }
        });
    }

    public void initUI(Context context) {
        this.playDrawable = context.getDrawable(R.drawable.music_play);
        this.pauseDrawable = context.getDrawable(R.drawable.music_pause);
        ViewHelper.setId(this);

        int textColor = Color.parseColor("#FFBBBBBB");
        int textSizeSmall = AS.pxd(10f);
        int textSizeLarge = AS.pxd(20f);

        tvName = ViewHelper.createTextView(context, Color.WHITE, textSizeLarge);
        tvContent = ViewHelper.createTextView(context, textColor, textSizeSmall);
        tvStartTime = ViewHelper.createTextView(context, textColor, textSizeSmall);
        tvEndTime = ViewHelper.createTextView(context, textColor, textSizeSmall);

        btnPlay = ViewHelper.createImageButton(context);
        btnPrev = ViewHelper.createImageButton(context);
        btnNext = ViewHelper.createImageButton(context);
        seekBar = new CostomSeekbar(context);

        int imageBtnSize = AS.px(60f);
        int margin = AS.px(6f);
        int padding = AS.px(20f);

        // The play button is 1.3 times the size of the side buttons and is centred by constraining
        // all four sides to the panel.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams((int)(imageBtnSize * 1.3),
                (int)(imageBtnSize * 1.3));
        layoutParams.bottomToBottom = layoutParams.topToTop = layoutParams.endToEnd = layoutParams.startToStart =
                getId();
        btnPlay.setLayoutParams(layoutParams);

        layoutParams = new ConstraintLayout.LayoutParams(imageBtnSize, imageBtnSize);
        // Previous and next are vertically aligned with play and attached to its left and right
        // edges.
        layoutParams.topToTop = layoutParams.bottomToBottom = btnPlay.getId();
        layoutParams.endToStart = btnPlay.getId();
        btnPrev.setLayoutParams(layoutParams);

        layoutParams = new ConstraintLayout.LayoutParams(imageBtnSize, imageBtnSize);
        layoutParams.topToTop = layoutParams.bottomToBottom = btnPlay.getId();
        layoutParams.startToEnd = btnPlay.getId();
        btnNext.setLayoutParams(layoutParams);

        // The artist line sits just above the play button and the title above the artist, both
        // centred horizontally.
        layoutParams = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.startToStart = layoutParams.endToEnd = getId();
        layoutParams.bottomToTop = btnPlay.getId();
        layoutParams.setMargins(0, 0, 0, margin);
        tvContent.setLayoutParams(layoutParams);

        layoutParams = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.startToStart = layoutParams.endToEnd = getId();
        layoutParams.bottomToTop = tvContent.getId();
        layoutParams.setMargins(0, 0, 0, margin);
        tvName.setLayoutParams(layoutParams);

        List<TextView> textViews = Arrays.asList(tvStartTime, tvEndTime);
        // Both time labels sit below the play button; the start time is pinned to the left edge
        // and the end time to the right edge.
        textViews.forEach(new Consumer<TextView>() {
            @Override
            public void accept(TextView textView) {
                ConstraintLayout.LayoutParams layoutParams;
                layoutParams = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                layoutParams.topToBottom = btnPlay.getId();
                layoutParams.setMargins(0, margin, 0, 0);
                if (textView.getId() == tvStartTime.getId()) {
                    layoutParams.startToStart = getId();
                } else {
                    layoutParams.endToEnd = getId();
                }
                textView.setLayoutParams(layoutParams);
            }
        });
        // Zero width with start and end constraints makes the seek bar fill the space between the
        // two time labels, centred on the start label vertically.
        layoutParams = new ConstraintLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        layoutParams.topToTop = layoutParams.bottomToBottom = tvStartTime.getId();
        layoutParams.startToEnd = tvStartTime.getId();
        layoutParams.endToStart = tvEndTime.getId();
        seekBar.setLayoutParams(layoutParams);

        ViewHelper.addView(this, tvName, tvContent, tvStartTime, tvEndTime, btnPlay, btnPrev, btnNext, seekBar);
        btnPlay.setClipToOutline(true);
        // Removing the backgrounds leaves only the icon images visible on the buttons.
        btnPrev.setBackground(null);
        btnPlay.setBackground(null);
        btnNext.setBackground(null);

        btnPrev.setOnClickListener(btnClickListener);
        btnNext.setOnClickListener(btnClickListener);
        btnPlay.setOnClickListener(btnClickListener);

        seekBar.setCallback(seekBarCallback);
        btnPlay.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // getDrawable returns a fresh instance here. showsPlayIcon() compares with playDrawable, so
        // it returns false until setPlayState or a click changes the icon.
        btnPlay.setImageDrawable(context.getDrawable(R.drawable.music_pause));

        btnPrev.setImageDrawable(context.getDrawable(R.drawable.music_prev));
        btnNext.setImageDrawable(context.getDrawable(R.drawable.music_next));
        seekBar.setProgressDrawable(context.getDrawable(R.drawable.music_seekbar));
        seekBar.setSplitTrack(false);
        setPadding(padding, 0, padding, 0);
        // Starts the panel with zeroed times and progress.
        clean();
    }

    /**
     * Resets times and progress for the new track; title and artist change only when mediaData is
     * present, so otherwise the previous text stays.
     */
    public void setDataSource(StorageModel current, List<StorageModel> dataSource) {
        this.current = current;
        this.dataSource = dataSource;
        clean();
        if (current != null && current.mediaData != null) {
            tvName.post(new Runnable() {
                @Override
                public void run() {
                    tvName.setText(current.mediaData.title);
                    tvContent.setText(current.mediaData.artist);
                }
            });
        }
    }

    /**
     * Uses the cached drawables so showsPlayIcon gives the right answer afterwards; a playing
     * state shows the pause icon.
     */
    public void setPlayState(boolean isPlay) {
        if (isPlay) {
            btnPlay.setImageDrawable(pauseDrawable);
        } else {
            btnPlay.setImageDrawable(playDrawable);
        }
    }

    /**
     * Takes milliseconds, e.g. position 125400 and duration 245000 show 02:05 and 04:05, log
     * progress 125 × 100 / 245 = 51, and set the bar to 125400 of 245000.
     */
    public void update(long position, long duration) {
        if (seeking) {
            return;
        }

        this.position = position;
        this.duration = duration;

        long positionSecond = position / 1000;
        long durationSecond = duration / 1000;

        long ss = positionSecond % 60;
        // Minutes are not wrapped into hours, so 4500 s shows as 75:00.
        long mm = positionSecond / 60;

        long e_ss = durationSecond % 60;
        long e_mm = durationSecond / 60;

        updateTime(String.format("%02d:%02d", mm, ss), String.format("%02d:%02d", e_mm, e_ss));
        // The zero check covers durations under one second, where the division would otherwise
        // fail.
        int progress = durationSecond > 0 ? (int) (positionSecond * stepCount / durationSecond) : 0;
        Log.e(TAG, "progress:" + progress);
        // The int casts hold only while the values are at most Integer.MAX_VALUE milliseconds.
        seekBar.setMax((int) duration);
        seekBar.setProgress((int) position);
    }

    public boolean showsPlayIcon() {
        return btnPlay.getDrawable().equals(playDrawable);
    }

    /**
     * Any focus request on the panel is sent to the play button, and success is reported whatever
     * the outcome.
     */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        btnPlay.requestFocus();
        return true;
    }

    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Both labels are set together in one task posted to the UI thread, so callers on other
     * threads can use this.
     */
    public void updateTime(String current, String end) {
        tvStartTime.post(new Runnable() {
            @Override
            public void run() {
                tvStartTime.setText(current);
                tvEndTime.setText(end);
            }
        });
    }
}
