/*
 * Mostly stateless static helpers. The device checks read a system property through
 * ATVKeyPrintMod. The EventBus helpers can be called more than once without error.
 * getDiskFilesPath reaches its context through MyApplication, so it needs the application's
 * onCreate to have run.
 */
package com.nortetia.atvchannel.util;

import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Size;

import com.nortetia.atvchannel.MyApplication;
import com.nortetia.atvchannel.model.faq.NebulaModelInfo;
import com.nortetia.atvchannel.util.network.NetworkUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Device, package, file and EventBus helpers that the screens share.
 */
public class Util {
    private static final String DEVICE_MODEL = "ro.product.model";

    /**
     * A Nebula projector is recognised by its ro.product.model: one of the models that
     * ATVKeyPrintMod or NebulaModelInfo name. Only there are the store and FAQ rows shown.
     */
    public static boolean isNebulaDevice() {
        String model = getProp(DEVICE_MODEL);
        // A model counts if it is a key of the map, or if NebulaModelInfo gives a non-empty
        // product name for it; a null or an empty name fails the second test.
        return ATVKeyPrintMod.DEVICE_NAME_MAP.containsKey(model) || !TextUtils.isEmpty(NebulaModelInfo.getProductName(model));
    }

    public static boolean isDeviceSupported() {
        // Here support means a Nebula device and nothing else.
        return isNebulaDevice();
    }

    public static boolean isTvDevice(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        // A missing UiModeManager counts as not a TV.
        return uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtil.isNetworkConnected(context);
    }

    public static boolean isAppExists(Context context, String packageName) {
        // Null or empty names are rejected before the package manager is asked.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Flags 0: only whether the package is present matters; NameNotFoundException means it
            // is not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getProp(String key) {
        return ATVKeyPrintMod.get(key);
    }

    public static void registerEventBus(Object subscriber) {
        // The check lets a screen call this again without EventBus throwing for a second
        // registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregisterEventBus(Object subscriber) {
        // A subscriber that is not registered is skipped, not passed to EventBus.
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static Bitmap getBitmapFromDrawable(Drawable drawable) {
        // A bitmap drawable's own bitmap is returned as it is, not a copy.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1; clamping to 1 gives a 1x1 bitmap instead of
        // a failing createBitmap.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, or the drawable paints into an empty area.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /** The app's own folder on external storage (internal storage when there is none); downloads go below it. */
    public static String getDiskFilesPath() {
        Context context = MyApplication.getContext();
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is not available, and internal
        // storage is used instead.
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }

    public static Size getImageSize(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read: no pixels are decoded, and decodeFile returns null while it
        // fills outWidth and outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // An unreadable or non-image file leaves both sizes at -1.
        return new Size(options.outWidth, options.outHeight);
    }

    public static String getString(File file) {
        try {
            // Reads the whole file into memory as UTF-8; any IOException gives null.
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static String bytesToHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff stops a negative byte from sign-extending: the byte -1 gives "ff",
            // and 10 gives "0a".
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
