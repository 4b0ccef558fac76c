package unnamed;

import com.facebook.imagepipeline.producers.BaseConsumer;
import com.facebook.imagepipeline.producers.Consumer;

/**
 * Forwards cancellation, failure and progress events to the wrapped consumer.
 *
 * @param <I> The input type.
 * @param <O> The type handled by the wrapped consumer.
 */
public abstract class CallbackFuture<I, O> extends BaseConsumer<I> {
    /**
     * Every event goes straight to this consumer. It is not null-checked, so a null one fails at
     * the first event.
     */
    public final Consumer<O> completer;

    public CallbackFuture(Consumer<O> completer) {
        this.completer = completer;
    }

    @Override
    public void onCancellationImpl() {
        completer.onCancellation();
    }

    @Override
    public void onFailureImpl(Throwable e) {
        completer.onFailure(e);
    }

    @Override
    public void onProgressUpdateImpl(float v) {
        completer.onProgressUpdate(v);
    }

    public Consumer<O> getCompleter() {
        return completer;
    }
}
