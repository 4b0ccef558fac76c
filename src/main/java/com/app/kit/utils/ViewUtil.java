/*
 * View helpers that post child additions and removals onto the root's message queue. They also
 * tint text or image views, fit a size to the screen, and assign generated ids. Rounded-rectangle
 * GradientDrawables are built here, and getSelectorDrawable combines them into a
 * StateListDrawable, as SelectorUtil also does.
 */
package com.app.kit.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

public class ViewUtil {

    private static final String TAG = "ViewUtil";

    /**
     * The parent check runs now and again when addView runs later, so posting the same view twice
     * before the first runs adds it once.
     */
    public static void addView(final ViewGroup root, final View view) {
        if (view != null && view.getParent() == null) {
            root.post(new Runnable() {
                @Override
                public void run() {
                    if (view.getParent() == null) {
                        root.addView(view);
                    }
                }
            });
        }
    }

    public static void removeView(final ViewGroup root, final View view) {
        // The view is removed only when root is its direct parent. Other parents are left alone.
        if (view != null && view.getParent() != null && view.getParent() == root) {
            root.post(new Runnable() {
                @Override
                public void run() {
                    root.removeView(view);
                }
            });
        }
    }

    /**
     * TextView subclasses such as buttons get a text colour. ImageButton must be tested before
     * ImageView because it extends ImageView.
     */
    public static void setTintColors(int color, View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof ImageButton) {
            ImageButton imageButton = (ImageButton) view;
            Drawable drawable = imageButton.getDrawable();
            if (drawable != null) {
                // wrap makes setTint work on older platform versions, and the wrapped drawable
                // must be set back on the view.
                drawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(drawable, color);
                imageButton.setImageDrawable(drawable);
            }
        } else if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                drawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(drawable, color);
                imageView.setImageDrawable(drawable);
            }
        } else {
            // Any other view type is left unchanged and only an error is logged.
            Log.e(TAG,"ERROR");
        }
    }

    /**
     * Shrinks an oversized size to the screen along the axis with the larger overshoot ratio,
     * keeping the aspect ratio. Example: 3840x1080 on 1920x1080 gives x=2, y=1, so the result
     * is 1920x540. Sizes already within the screen are returned unchanged and never enlarged.
     */
    public static Size selfAdaption(int width, int height, int screenWidth, int screenHeight) {
        if (width > screenWidth || height > screenHeight) {
            float x = (float) width / screenWidth;
            float y = (float) height / screenHeight;
            if (x > y) {
                // The cast truncates. For example, 1001x500 on a 1000x1000 screen gives x=1.001,
                // so the height becomes 500/1.001 = 499.5, which truncates to 499.
                height = (int) (height / ((float) width / screenWidth));
                width = screenWidth;
            } else {
                width = (int) (width / ((float) height / screenHeight));
                height = screenHeight;
            }
        }
        return new Size(width, height);
    }

    public static void setId(View view) {
        if (view != null) {
            // An existing id is kept, so the call is safe to repeat on the same view.
            if (view.getId() == View.NO_ID) {
                view.setId(View.generateViewId());
            }
        }
    }

    public static void setParentId(ViewParent viewParent) {
        if (viewParent != null) {
            // The parent must be a ViewGroup, otherwise this cast throws ClassCastException.
            ViewGroup viewGroup = (ViewGroup) viewParent;
            if (viewGroup.getId() == View.NO_ID) {
                viewGroup.setId(View.generateViewId());
            }
        }
    }

    /**
     * Order matters: selected beats hovered, and the empty state must stay last. There is no
     * pressed entry.
     */
    public static StateListDrawable getSelectorDrawable(int defaultColor, int selectedColor, int hoveredColor, int cornerRadius) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, createNormalDrawable(selectedColor, cornerRadius));
        drawable.addState(new int[]{android.R.attr.state_hovered}, createNormalDrawable(hoveredColor, cornerRadius));
        drawable.addState(new int[]{}, createNormalDrawable(defaultColor, cornerRadius));
        return drawable;
    }

    /**
     * Turns focus and clicks on or off without calling setEnabled, so the enabled drawable state
     * is unchanged. A null element throws NullPointerException.
     */
    public static void setUserInterface(boolean enabled, View... views) {
        for (View view : views) {
            view.setFocusable(enabled);
            view.setFocusableInTouchMode(enabled);
            view.setClickable(enabled);
        }
    }

    public static GradientDrawable createNormalDrawable(int backgroundColor, int cornerRadius) {
        // No border is drawn.
        return createDrawable(cornerRadius, backgroundColor, 0, 0);
    }

    public static GradientDrawable createDrawable(int cornerRadius,
                                                  int backgroundColor,
                                                  int strokeWidth,
                                                  int strokeColor) {
        // A new drawable is created on each call, so selector states never share one instance.
        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setShape(GradientDrawable.RECTANGLE);
        // A border is drawn only when strokeWidth and strokeColor are both non-zero.
        normalDrawable.setCornerRadius(cornerRadius);
        normalDrawable.setColor(backgroundColor);
        if (strokeWidth != 0 && strokeColor != 0)
            normalDrawable.setStroke(strokeWidth, strokeColor);
        return normalDrawable;
    }
}
