/*
 * Builds image cache keys as a lazily created singleton. Each key starts from the request's source
 * uri passed through normalizeUri, which returns it unchanged, so keys use the uri string as
 * given. Local keys hold only that string. Decode keys add resize, rotation and decode options
 * plus the postprocessor's key and class name. Fetch keys keep rotation and decode options but
 * leave resize and the postprocessor out.
 */
package unnamed;

import android.net.Uri;

import javax.annotation.Nullable;

public class DataSourceFactory implements ProducerFactory2 {

    public static DataSourceFactory sInstance;

    /**
     * Synchronized so that concurrent first calls through this method create only one instance.
     */
    public static synchronized DataSourceFactory getInstance() {
        if (sInstance == null) {
            sInstance = new DataSourceFactory();
        }
        return sInstance;
    }

    @Override
    public ImageCacheKey createSource(ImageLoadRequest render, @Nullable Object callerContext) {
        // Delegates with the request's own source uri, so both entry points give the same key for
        // the same uri.
        return createLocalSource(render, render.getSourceUri(), callerContext);
    }

    @Override
    public ImageCacheKey createLocalSource(ImageLoadRequest render, Uri sourceUri, @Nullable Object callerContext) {
        Uri inputUri = normalizeUri(sourceUri);
        // callerContext plays no part in a local key.
        return new LocalSource(inputUri.toString());
    }

    @Override
    public ImageCacheKey createDecodeSource(ImageLoadRequest render, @Nullable Object callerContext) {
        ImageCacheKey cacheKey = null;
        String stringName = null;
        Holder2 bitmapHolder = render.getPostprocessor();
        // Without a postprocessor, both its cache key and its class name go into the key as null.
        if (bitmapHolder != null) {
            cacheKey = bitmapHolder.getCacheKey();
            stringName = bitmapHolder.getClass().getName();
        }
        Uri inputUri = normalizeUri(render.getSourceUri());
        // Resize options are part of the key, so requests that differ only in resize get their
        // own decoded image.
        return new ProducerResult(inputUri.toString(),
                render.getResizeOptions(),
                render.getRotationOptions(),
                render.getDecodeOptions(),
                cacheKey,
                stringName, callerContext);
    }

    @Override
    public ImageCacheKey createFetchSource(ImageLoadRequest render, @Nullable Object callerContext) {
        Uri inputUri = normalizeUri(render.getSourceUri());
        render.getResizeOptions();
        // Resize options and postprocessor are passed as null, so fetch keys differ only by uri,
        // rotation, decode options and caller context.
        return new ProducerResult(inputUri.toString(),
                null,
                render.getRotationOptions(),
                render.getDecodeOptions(),
                null,
                null, callerContext);
    }

    /**
     * Returns the uri used for the cache key; this implementation returns it unchanged.
     */
    public Uri normalizeUri(Uri sourceUri) {
        return sourceUri;
    }
}
