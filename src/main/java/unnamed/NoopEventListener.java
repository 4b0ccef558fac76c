package unnamed;

import javax.annotation.Nullable;

public class NoopEventListener implements EventListener {

    @Nullable
    public static NoopEventListener instance;

    /**
     * Get an instance of {@link NoopEventListener}
     *
     * @return an EventListener that does not do anything
     */
    public synchronized static NoopEventListener getInstance() {


        // Created lazily on first call. Because the getter is synchronized, concurrent callers all
        // get the same instance.
        if(NoopEventListener.instance == null) {
            NoopEventListener.instance = new NoopEventListener();
        }

        return NoopEventListener.instance;
    }

    @Override
    public void onEvent(KeyedStore event) {

    }

}
