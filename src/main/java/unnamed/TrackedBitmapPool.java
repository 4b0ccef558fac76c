/*
 * Creates bitmaps on request and keeps each one in a set until it is released, so the set holds
 * those still in use.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.Set;

public class TrackedBitmapPool implements BitmapPoolApi {
    public final Set<Bitmap> bitmaps = CollectionHelper.newSet();

    @Override
    public Bitmap get(int size) {
        // A 1-pixel-wide RGB_565 bitmap uses 2 bytes per pixel, so a height of ceil(size/2) covers
        // at least size bytes; for example, 5 gives 1x3, which is 6 bytes.
        Bitmap result = Bitmap.createBitmap(1, (int) Math.ceil((double) size / 2), Bitmap
                .Config.RGB_565);
        bitmaps.add(result);
        return result;
    }

    @Override
    public void release(Bitmap bitmap) {
        Checks.checkNotNull(bitmap);
        bitmaps.remove(bitmap);
        bitmap.recycle();
    }
}
