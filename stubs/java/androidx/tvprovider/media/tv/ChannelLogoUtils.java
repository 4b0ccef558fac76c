// Stand-in for androidx.tvprovider's ChannelLogoUtils, which the registry does not serve: only the
// members the app calls, writing the logo through TvContract.buildChannelLogoUri and ContentResolver.
package androidx.tvprovider.media.tv;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.tv.TvContract;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;

public final class ChannelLogoUtils {
    private static final String TAG = "ChannelLogoUtils";

    private ChannelLogoUtils() {
    }

    /** Writes the bitmap as PNG to the channel's logo; false if there is no bitmap or the write fails. */
    public static boolean storeChannelLogo(Context context, long channelId, Bitmap logo) {
        if (logo == null) {
            return false;
        }
        try (OutputStream out = context.getContentResolver()
                .openOutputStream(TvContract.buildChannelLogoUri(channelId))) {
            if (out == null) {
                return false;
            }
            boolean written = logo.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return written;
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "Failed to store the logo of channel " + channelId, e);
            return false;
        }
    }
}
