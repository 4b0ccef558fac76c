/*
 * Decodes bitmaps from input streams. The source is wrapped in a pooled buffered stream, then an
 * exception-recording stream, then a mark-enforcing stream, and handed to the Downsampler together
 * with a listener. Once bounds are read, the listener fixes the buffer's mark limit. After
 * decoding, it turns any recorded read error into a thrown exception and returns the bitmap to the
 * pool. The wrappers are released after each decode, and the buffered one only when it was created
 * here.
 */
package unnamed;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.util.ExceptionPassthroughInputStream;
import com.bumptech.glide.util.MarkEnforcingInputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * A BitmapDecoder that decodes {@link Bitmap}s from {@link InputStream}s.
 */
public class StreamBitmapDecoder implements ResourceDecoder<InputStream, Bitmap> {
    public final Downsampler downsampler;
    /**
     * Supplies the byte arrays for buffered streams this decoder creates.
     */
    public final ArrayPool byteArrayPool;

    public StreamBitmapDecoder(Downsampler downsampler, ArrayPool byteArrayPool) {
        this.downsampler = downsampler;
        this.byteArrayPool = byteArrayPool;
    }

    @Override
    public boolean handles(InputStream source, Options options) {
        return downsampler.handles(source);
    }

    @Override
    public Resource<Bitmap> decode(
            InputStream source, int width, int height, Options options)
            throws IOException {
        final RecyclableBufferedInputStream bufferedStream;
        final boolean ownsBufferedStream;
        // A caller-supplied buffered stream is reused but not released here, since the caller owns
        // it.
        if (source instanceof RecyclableBufferedInputStream) {
            bufferedStream = (RecyclableBufferedInputStream) source;
            ownsBufferedStream = false;
        } else {
            bufferedStream = new RecyclableBufferedInputStream(source, byteArrayPool);
            ownsBufferedStream = true;
        }

        // Records exceptions thrown while reading.
        ExceptionPassthroughInputStream inputStream = ExceptionPassthroughInputStream.obtain(bufferedStream);

        MarkEnforcingInputStream invalidatingStream = new MarkEnforcingInputStream(inputStream);
        // Lets the downsampler report recorded read errors and fix the mark limit once the bounds
        // are read.
        DecodeListener recyclableListener = new DecodeListener(bufferedStream, inputStream);
        // The finally block runs on success or exception, returning the exception tracker and any
        // buffered stream built above to their pools.
        try {
            return downsampler.decode(invalidatingStream, width, height, options, recyclableListener);
        } finally {
            inputStream.release();
            if (ownsBufferedStream) {
                bufferedStream.release();
            }
        }
    }

    public static class DecodeListener implements Downsampler.DecodeCallbacks {
        public final RecyclableBufferedInputStream stream;
        public final ExceptionPassthroughInputStream exceptionTracker;

        public DecodeListener(
                RecyclableBufferedInputStream recyclableBufferedInputStream,
                ExceptionPassthroughInputStream exceptionStream) {

            stream = recyclableBufferedInputStream;
            exceptionTracker = exceptionStream;
        }

        @Override
        public void onDecodeComplete(BitmapPool bitmapPool, Bitmap downsampled) {
            // A read error recorded during decoding discards the result: a non-null bitmap goes
            // back to the pool and the error is thrown in its place.
            IOException streamException = exceptionTracker.getException();
            if (streamException != null) {
                if (downsampled != null) {
                    bitmapPool.put(downsampled);
                }
                // The RuntimeException return type lets this be written as a throw statement, but
                // rethrow itself never returns.
                throw rethrow(streamException);
            }
        }

        @Override
        public void onObtainBounds() {
            stream.fixMarkLimit();
        }

        // Throws a checked exception without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

    }
}
