/*
 * Wraps child views in a RelativeLayout that scales itself up when it gains focus and back to
 * normal size when it loses focus. Every constructor installs focusListener, which passes the
 * focus flag to animateZoom. scale and durationForScale are read when each animation starts, so a
 * setter change takes effect on the next focus change.
 */
package com.nortetia.atvchannel.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

/**
 * 控件包裹器，
 * 当被包裹的控件 获得、失去 焦点时，放大、缩小。
 */
public class ZoomContainerView extends RelativeLayout {

    /**
     * Target scale while focused; 1.12 enlarges the view by 12% in each direction around its
     * pivot.
     */
    public float scale = 1.12f;
    /**
     * Animation length in milliseconds, used for both zooming in and zooming out.
     */
    public int durationForScale = 100;

    public ZoomContainerView(Context context) {
        super(context);
        setupFocusBehavior();
    }

    public ZoomContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupFocusBehavior();
    }

    public ZoomContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupFocusBehavior();
    }

    public final void setupFocusBehavior() {
        setOnFocusChangeListener(focusListener);
        setClipChildren(false); // important for lifting images on focus
    }

    /**
     * Field initializers run before the constructor bodies, so setupFocusBehavior never installs a
     * null listener.
     */
    public OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            animateZoom(hasFocus);
        }
    };

    public final void animateZoom(boolean hasFocus) {
        if (hasFocus) {
            ViewCompat
                    .animate(this)
                    .setDuration(durationForScale)
                    .scaleX(scale)
                    .scaleY(scale)
                    .start();
        } else {
            // Losing focus animates to an absolute 1.0 rather than reversing a step, so the view
            // returns to normal size even if the zoom-in was cut short.
            ViewCompat
                    .animate(this)
                    .setDuration(durationForScale)
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .start();
        }
    }


    public int getDurationForScale() {
        return durationForScale;
    }

    public void setDurationForScale(int durationForScale) {
        this.durationForScale = durationForScale;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
