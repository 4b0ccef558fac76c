/*
 * A seek bar that passes progress changes to one Callback and turns D-pad left/right presses into
 * start and stop tracking events. A left/right key down sets the public seeking flag and reports
 * onStartTracking; the matching key up clears it and reports onStopTracking. The touch tracking
 * hooks are empty, so in this class only key presses produce tracking events. Key events are never
 * consumed, so the seek bar's own key handling still moves the progress.
 */
package com.nortetia.atvchannel.view.music;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.app.kit.views.ViewHelper;

public class CostomSeekbar extends AppCompatSeekBar {
    private final static String TAG = CostomSeekbar.class.getSimpleName() + 1;
    private Context context;

    public CostomSeekbar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI(context);
    }

    public CostomSeekbar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    public CostomSeekbar(@NonNull Context context) {
        super(context);
        initUI(context);
    }

    public interface Callback {
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onStartTracking(SeekBar seekBar);

        void onStopTracking(SeekBar seekBar);
    }


    /**
     * Shared by all three constructors so every creation path installs the same listeners.
     */
    private void initUI(Context context) {
        this.context = context;
        ViewHelper.setId(this);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress changes that happen before setCallback is called are dropped.
                if (callback != null) {
                    callback.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only left/right keys take part in tracking; every other key passes straight
                // through.
                boolean leftRight = keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                        || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;
                int action = event.getAction();
                if (leftRight) {
                    // With no callback set, the seeking flag never changes.
                    if (callback != null) {
                        if (action == KeyEvent.ACTION_DOWN) {
                            // Holding a key sends repeated ACTION_DOWN events; the flag makes
                            // onStartTracking fire once per hold instead of once per repeat.
                            if (!seeking) {
                                seeking = true;
                                Log.i(TAG, "onStartTracking");
                                callback.onStartTracking(CostomSeekbar.this);
                            }
                        } else if (action == KeyEvent.ACTION_UP) {
                            if (seeking) {
                                seeking = false;
                                Log.i(TAG, "onStopTracking");
                                callback.onStopTracking(CostomSeekbar.this);
                            }
                        }
                    }
                }
                // Returning false leaves the event unconsumed, so the seek bar's default key
                // handling still steps the progress and fires onProgressChanged.
                return false;
            }
        });


    }

    /**
     * True from a left/right key down until the matching key up, but only while a callback is set.
     */
    public boolean seeking;
    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
