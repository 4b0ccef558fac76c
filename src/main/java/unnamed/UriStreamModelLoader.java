/*
 * Model loader that turns a supported Uri into an InputStream fetch, with a cache key built from
 * the context and the Uri. The nested factory builds a new loader on each call, using the context
 * it was given.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

public class UriStreamModelLoader implements ModelLoader<Uri, InputStream> {
    public final Context context;

    public static class UriStreamModelLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {
        public final Context context;

        public UriStreamModelLoaderFactory(Context context) {
            this.context = context;
        }

        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new UriStreamModelLoader(this.context);
        }
    }

    public UriStreamModelLoader(Context context) {
        // Stores the application context, so the loader does not keep the context that was passed
        // in.
        this.context = context.getApplicationContext();
    }

    @Override
    public LoadData<InputStream> buildLoadData(Uri model, int width, int height, DecodeOptions options) {
        // Returns null when the dimension check fails, meaning this loader does not serve that
        // request.
        if (MediaStoreHelper.isValidDimensions(width, height)) {
            return new LoadData<>(new UriDataFetcher(model), MediaStoreUtils.createKey(this.context, model));
        }
        return null;
    }

    @Override
    public boolean handles(Uri model) {
        return MediaStoreHelper.isSupportedUri(model);
    }
}
