/*
 * Callback contract for load, preload, data and resource events on a request identified by a
 * CacheKey, plus notices when a Callbacks listener is added or removed.
 */
package unnamed;

public interface RequestLifecycleListener {

    void onDataReceived(CacheKey key);

    void onDataCleared(CacheKey key);

    void onLoadPrepared(CacheKey key);

    void onLoadRequested(CacheKey key);

    void onListenerRemoved(Callbacks<?, ?> listener);

    void onListenerAdded(Callbacks<?, ?> listener);

    void onPreloadFailed(CacheKey key);

    void onPreloadStarted(CacheKey key);

    void onLoadCanceled(CacheKey key);

    void onPreloadCompleted(CacheKey key);

    void onResourceReady(CacheKey key);

    void onLoadFailed(CacheKey key);

    void onLoadStarted(CacheKey key);

    void onLoadCleared(CacheKey key);

}
