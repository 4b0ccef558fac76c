package unnamed;

import javax.annotation.Nullable;

/**
 * Producer that hands off the call to the input producer to an executor.
 */
public class ThreadHandoffProducer<T> implements ResultHandler<T> {
  public final HandoffQueue mExecutor;
  public final ResultHandler<T> mInputProducer;

  public ThreadHandoffProducer(
      ResultHandler<T> inputProducer,
      HandoffQueue executor) {
    // Only the input producer is checked for null; the executor is stored as given.
    mInputProducer = BitmapUtils.checkNotNull(inputProducer);
    mExecutor = executor;
  }

  @Nullable
  public static String getProducerContextName(ProducerContext producerContext) {
    // Without runnable tracing no name is built and the wrapped runnable stays unnamed.
    if (!TraceRunnables.isEnabled()) {
      return null;
    }
    return "ThreadHandoffProducer_produceResults_" + producerContext.getId();
  }

  @Override
  public void onResult(
      final Consumer2<T> consumer,
      final ProducerContext producerContext) {
    try {
      if (Tracer.isTracing()) {
        Tracer.beginSection("ThreadHandoffProducer#produceResults");
      }
      final RequestEventListener
          requestEventListener = producerContext.getListener();

      StatefulProducerRunnable schedulingProducerConsumer =
          new StatefulProducerRunnable<T>(consumer, requestEventListener, producerContext, "BackgroundThreadHandoffProducer") {
            @Override
            public void onSuccess(T ignored) {
              // Finish is reported before delegating, so the delegate runs on the executor thread,
              // not the caller's.
              requestEventListener.onProducerFinish(producerContext, "BackgroundThreadHandoffProducer", null);
              getDelegate(ThreadHandoffProducer.this).onResult(consumer, producerContext);
            }

            @Override
            public void disposeResult(T ignored) {
            }

            @Nullable
            @Override
            public T getResult() {
              // The handoff itself yields nothing; the real result comes from the delegate, so
              // disposeResult has nothing to free.
              return null;
            }
          };

      // cancellation of the request should remove scheduling from executor's queue
      producerContext.addCallbacks(
          new BaseProducerContextCallbacks() {
            @Override
            public void onCancellationRequested() {
              // Marking it cancelled and removing it from the queue keeps a not-yet-run handoff
              // from starting.
              schedulingProducerConsumer.cancel();
              getExecutor(ThreadHandoffProducer.this).remove(schedulingProducerConsumer);
            }
          });

      HandoffQueue executor = mExecutor;
      Runnable schedulingProducerConsumerNamedRunnable =
          TraceRunnables.wrap(schedulingProducerConsumer, getProducerContextName(producerContext));
      executor.execute(schedulingProducerConsumerNamedRunnable);
    } finally {
      // Closing in finally keeps the trace section paired even if scheduling throws.
      if (Tracer.isTracing()) {
        Tracer.endSection();
      }
    }
  }

  public static ResultHandler getDelegate(ThreadHandoffProducer instance) {
    return instance.mInputProducer;
  }

  public static HandoffQueue getExecutor(ThreadHandoffProducer instance) {
    return instance.mExecutor;
  }
}
