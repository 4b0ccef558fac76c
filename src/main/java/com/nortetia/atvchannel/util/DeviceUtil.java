/*
 * Reads the display size from the resources' current metrics, so the result follows the context's
 * configuration, such as orientation.
 */
package com.nortetia.atvchannel.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Size;

public class DeviceUtil {
    /** The display's size in pixels. */
    public static Size getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Size(metrics.widthPixels, metrics.heightPixels);
    }
}
