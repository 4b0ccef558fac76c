/*
 * Keeps a size-bounded pool of reusable ALPHA_8 bitmaps, with currentSize holding the total size
 * of the bitmaps now in the pool. get reuses a bitmap the ObjectPool returns for the requested
 * size, or else allocates a new one. put returns a bitmap to the pool unless it is larger than
 * maxItemSize, and trim pops bitmaps until currentSize is at or below a target. Allocation, reuse,
 * put and trim each report the size through a different tracker callback.
 */
package unnamed;

import android.graphics.Bitmap;

import javax.annotation.Nullable;

public class BitmapPool2 implements BitmapPoolApi {
    public int currentSize;
    public final ObjectPool<Bitmap> bitmaps = new ObjectPoolImpl();
    public final ResultListener tracker;
    public final int maxSize;
    public int maxItemSize;


    public BitmapPool2(int maxSize, int maxItemSize, ResultListener tracker, @Nullable MemoryTrimmableRegistry memoryTrimmableRegistry) {
        this.maxSize = maxSize;
        this.maxItemSize = maxItemSize;
        this.tracker = tracker;
        if(memoryTrimmableRegistry != null) {
            // Registration is skipped when no registry is supplied.
            memoryTrimmableRegistry.register(this);
        }
    }

    public final Bitmap allocate(int size) {
        tracker.onStatus(size);
        // The bitmap is 1 pixel wide and size pixels tall, and ALPHA_8 uses one byte per pixel, so
        // it holds size bytes.
        return Bitmap.createBitmap(1, size, Bitmap.Config.ALPHA_8);
    }

    @Override
    public synchronized Bitmap get(int size) {
        
        // put never trims, so currentSize can rise above maxSize. The next get then trims back
        // down to maxSize before the lookup.
        if(this.currentSize > this.maxSize) {
            this.trim(this.maxSize);
        }

        Bitmap bitmap = bitmaps.get(size);
        if (bitmap != null) {
            int bitmapSize = bitmaps.sizeOf(bitmap);
            // The reused bitmap leaves the pool, so its size stops counting.
            this.currentSize = this.currentSize - bitmapSize;
            tracker.onCode(bitmapSize);
        } else {
            bitmap = this.allocate(size);
        }

        return bitmap;
    }


    @Override
    public void put(Bitmap bitmap) {
        int bitmapSize = bitmaps.sizeOf(bitmap);

        // An oversized bitmap is neither pooled nor counted.
        if(bitmapSize <= this.maxItemSize) {
            tracker.onError(bitmapSize);
            bitmaps.put(bitmap);

            // This is the same lock that get and trim hold.
            synchronized (this) {
                this.currentSize = this.currentSize + bitmapSize;
            }
        }
    }

    public final synchronized void trim(int trimSize) {
        // The loop ends at or below trimSize, or when the pool is empty. Example: currentSize 300
        // with trimSize 100 pops 150 and then 100, which leaves 50.
        while(this.currentSize > trimSize) {
            Bitmap bitmap = bitmaps.pop();

            if(bitmap == null) {
                break;
            }

            int bitmapSize = bitmaps.sizeOf(bitmap);
            this.currentSize = this.currentSize - bitmapSize;
            tracker.onRetry(bitmapSize);
        }
    }
}
