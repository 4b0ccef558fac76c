/*
 * Shows a toast from any thread by posting it to the UI thread, either through
 * Activity.runOnUiThread or View.post.
 */
package com.app.kit.utils;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

public class ToastUtil {

    private static final String TAG = "ToastUtil";

    public static void showToast(Activity activity, String msg, int time) {
        showToastOnUiThread(activity, msg, time);
    }

    public static void showToast(View view, int resId, int time) {
        // The string resource is resolved on the calling thread, before posting.
        showToastOnUiThread(view, view.getContext().getString(resId), time);
    }

    public static void showToast(View view, String msg, int time) {
        showToastOnUiThread(view, msg, time);
    }

    /**
     * time is passed straight to Toast.makeText as the duration. Objects that are neither an
     * Activity nor a View are silently ignored.
     */
    private static void showToastOnUiThread(final Object object, final String msg, final int time) {
        if (object instanceof Activity) {
            Activity activity = (Activity) object;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, msg, time).show();
                }
            });
        } else if (object instanceof View) {
            View view = (View) object;
            // A view with no context shows nothing.
            if (view.getContext() != null) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(view.getContext(), msg, time).show();
                    }
                });
            }
        }
    }
}
