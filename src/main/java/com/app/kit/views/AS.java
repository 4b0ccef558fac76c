/*
 * Caches the display density and screen size once, then scales pixel values drawn against a
 * reference height (TARGET_HEIGHT, 540 unless overridden) to the device's shorter screen side.
 * initScreenInfo must run before pxd or px; until then sMinWidth is 0 and both return 0.
 */
package com.app.kit.views;

import android.content.Context;
import android.util.Size;

import com.nortetia.atvchannel.util.DeviceUtil;

public class AS {
    public static int sWidth;
    public static int sHeight;
    public static int sMinWidth; // (长，宽，较小的那个)
    public static int sMaxWidth; // (长，宽，较大的那个)
    public static float scale;
    public static int TARGET_HEIGHT = 540;

    public static void initScreenInfo(Context context, int targetHeight) {
        // A zero scale marks the fields as not yet set, so later calls do nothing, even with
        // another targetHeight.
        if (scale == 0) {
            scale = context.getResources().getDisplayMetrics().density;
            Size size = DeviceUtil.getScreenSize(context);
            sWidth = size.getWidth();
            sHeight = size.getHeight();
            sMinWidth = Math.min(sWidth, sHeight);
            sMaxWidth = Math.max(sWidth, sHeight);

            // Zero or negative keeps the current TARGET_HEIGHT.
            if (targetHeight > 0) {
                TARGET_HEIGHT = targetHeight;
            }
        }
    }

    public static void initScreenInfo(Context context) {
        initScreenInfo(context, 0);
    }

    // 按 TARGET_HEIGHT 缩放后再转为dip
    public static int pxd(float px) {
        // For example, with sMinWidth 1080 the ratio is 2, so 10 becomes 20 px, and with density 2
        // that gives 10 dip.
        float ratio = (sMinWidth * 1.0f) / (TARGET_HEIGHT * 1.0f);
        return (int) ((px * ratio) / scale);
    }

    // 按 TARGET_HEIGHT 缩放px
    public static int px(float px) {
        float ratio = (sMinWidth * 1.0f) / (TARGET_HEIGHT * 1.0f);
        return (int) (px * ratio);
    }


    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest dip. The density comes from the given
        // context, not the cached field.
        return (int) (pxValue / scale + 0.5f);
    }
}
