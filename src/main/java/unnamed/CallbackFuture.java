package unnamed;

/**
 * Forwards finish, failure and progress events to the wrapped consumer.
 *
 * @param <I> The input type.
 * @param <O> The type handled by the wrapped consumer.
 */
public abstract class CallbackFuture<I, O> extends PriorityUtils<I> {
    /**
     * Every event goes straight to this consumer. It is not null-checked, so a null one fails at
     * the first event.
     */
    public final Consumer2<O> completer;

    public CallbackFuture(Consumer2<O> completer) {
        this.completer = completer;
    }

    @Override
    public void onSuccess() {
        completer.onSuccess();
    }

    @Override
    public void onFailure(Throwable e) {
        completer.onFailure(e);
    }

    @Override
    public void onProgress(float v) {
        completer.onProgress(v);
    }

    public Consumer2<O> getCompleter() {
        return completer;
    }
}
