/*
 * Static helpers that create common widgets with a generated id and simple defaults, and that
 * attach views to a parent or detach them. addView moves a view out of any other parent before
 * adding it, and removeFromSuperview detaches views. Every element passed to addView and
 * removeFromSuperview must be non-null, because each one's getParent is called.
 */
package com.app.kit.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public class ViewHelper {

    /**
     * Existing ids are kept; only views without one get a generated id.
     */
    static public void setId(View view) {
        if (view != null)
            if (view.getId() == View.NO_ID) {
                view.setId(View.generateViewId());
            }
    }

    /**
     * 把subViews添加到parentView上
     */
    static public void addView(View parentView, View... subViews) {
        // A parent that is not a ViewGroup is ignored without error.
        if (parentView instanceof ViewGroup) {
            for (View subView : subViews) {
                // A view already inside parentView is left in place; adding it again would throw
                // because it still has a parent.
                if (subView.getParent() != null) {
                    // The old parent is detached first and then the view is added to the end of
                    // parentView.
                    if (subView.getParent() != parentView) {
                        ((ViewGroup) subView.getParent()).removeView(subView);
                        ((ViewGroup) parentView).addView(subView);
                    }
                } else {
                    ((ViewGroup) parentView).addView(subView);
                }
            }
        }
    }

    public static void addView(View parent, View view) {
        // The explicit array makes this call resolve to the varargs overload; with a single View
        // argument it would resolve to this method and recurse forever.
        addView(parent, new View[]{view});
    }

    public static CheckBox createCheckbox(Context context) {
        CheckBox checkBox = new CheckBox(context);
        checkBox.setId(View.generateViewId());
        return checkBox;
    }

    public static ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setId(View.generateViewId());
        return imageView;
    }

    public static ConstraintLayout createConstraintLayout(Context context) {
        ConstraintLayout layout = new ConstraintLayout(context);
        layout.setId(View.generateViewId());
        return layout;
    }

    public static LinearLayout createLinearLayout(Context context, int direction) {
        LinearLayout layout = new LinearLayout(context);
        layout.setId(View.generateViewId());
        layout.setOrientation(direction);
        return layout;
    }

    public static Button createButton(Context context) {
        Button button = new Button(context);
        button.setId(View.generateViewId());
        // Zero padding replaces the button's default padding.
        button.setPadding(0, 0, 0, 0);
        return button;
    }

    public static ImageButton createImageButton(Context context) {
        ImageButton button = new ImageButton(context);
        button.setId(View.generateViewId());
        button.setPadding(0, 0, 0, 0);
        return button;
    }

    public static Switch createSwitch(Context context) {
        Switch aSwitch = new Switch(context);
        aSwitch.setId(View.generateViewId());
        return aSwitch;
    }

    public static TextView createTextView(Context context, int color, int fontSize) {
        TextView textView = new TextView(context);
        textView.setId(View.generateViewId());
        textView.setTextColor(color);
        // The int size is taken in sp, the TextView default unit.
        textView.setTextSize(fontSize);
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        textView.setBackgroundColor(Color.TRANSPARENT);
        return textView;
    }

    // 从父视图中移除当前view
    public static void removeFromSuperview(View... views) {
        for (View view : views) {
            // Views without a parent are skipped; the others must sit in a ViewGroup for the cast
            // to work.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }
}
