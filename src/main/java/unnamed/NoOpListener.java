/*
 * A RequestListener that ignores every event and is shared through one lazily created instance.
 * getInstance synchronizes on the class, so concurrent first calls receive the same object.
 */
package unnamed;

import javax.annotation.Nullable;

public class NoOpListener implements RequestListener {
    @Nullable
    public static NoOpListener instance;

    @Override
    public void onRequestCancellation(RequestContext requestInfo) {
    }

    @Override
    public void onRequestFailure(RequestContext requestInfo) {
    }

    @Override
    public void onRequestStart(RequestContext requestInfo) {
    }

    @Override
    public void onProducerFinishWithSuccess(RequestContext requestInfo) {
    }

    @Override
    public void onProducerStart(RequestContext requestInfo) {
    }

    @Override
    public void onRequestSuccess(RequestContext requestInfo) {
    }

    @Override
    public void onUltimateProducerReached(RequestContext requestInfo) {
    }

    public static synchronized NoOpListener getInstance() {
        Class<NoOpListener> cls;
        NoOpListener noOpListener;
        cls = NoOpListener.class;
        // This block locks the same class monitor that the synchronized static method already
        // holds; the lock is reentrant, so it adds no waiting.
        synchronized (cls) {
            if (instance == null) {
                instance = new NoOpListener();
            }
            noOpListener = instance;
        }
        return noOpListener;
    }
}
