/*
 * Request lifecycle listener whose callbacks all have empty bodies, shared through a lazily
 * created instance.
 */
package unnamed;

/**
 * Listener that ignores every event.
 */
public class NoOpListener2 implements RequestLifecycleListener {
    public static NoOpListener2 instance;

    public NoOpListener2() {
    }

    /**
     * Synchronized on the class, so threads racing on the first call don't each build an instance.
     * Later calls return whatever the public instance field holds.
     */
    public static synchronized NoOpListener2 getInstance() {
        if (instance == null) {
            instance = new NoOpListener2();
        }
        return instance;
    }

    @Override
    public void onLoadStarted(CacheKey model) {
    }

    @Override
    public void onLoadCleared(CacheKey model) {
    }

    @Override
    public void onLoadFailed(CacheKey model) {
    }

    @Override
    public void onResourceReady(CacheKey model) {
    }

    @Override
    public void onLoadPrepared(CacheKey model) {
    }

    /**
     * Like every other callback here, this ignores its argument, so a null or repeated key has no
     * effect.
     */
    @Override
    public void onLoadRequested(CacheKey model) {

    }

    @Override
    public void onListenerAdded(Callbacks<?, ?> callBack) {

    }

    @Override
    public void onPreloadStarted(CacheKey model) {

    }

    @Override
    public void onPreloadCompleted(CacheKey model) {

    }

    @Override
    public void onPreloadFailed(CacheKey model) {

    }

    @Override
    public void onLoadCanceled(CacheKey model) {
    }


    @Override
    public void onListenerRemoved(Callbacks<?, ?> callBack) {

    }

    @Override
    public void onDataReceived(CacheKey model) {

    }

    @Override
    public void onDataCleared(CacheKey model) {

    }
}
