/*
 * Defers a request to the wrapped ResultHandler by scheduling a runnable on a
 * ThreadHandoffProducerQueue. When it runs, the runnable reports success for the handoff step to
 * the context's ProducerListener2, then calls the wrapped handler's onResult with the same
 * consumer and context. A cancellation callback on the context cancels the runnable and removes it
 * from the queue. Tracing sections and runnable names are added only while tracing is on.
 */
package unnamed;

import com.facebook.common.internal.Preconditions;
import com.facebook.imagepipeline.instrumentation.FrescoInstrumenter;
import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.facebook.imagepipeline.producers.ProducerListener2;
import com.facebook.imagepipeline.producers.StatefulProducerRunnable;
import com.facebook.imagepipeline.producers.ThreadHandoffProducerQueue;
import com.facebook.imagepipeline.systrace.FrescoSystrace;

import javax.annotation.Nullable;

/**
 * Producer that hands off the call to the input producer to an executor.
 */
public class ThreadHandoffProducer<T> implements ResultHandler<T> {
  public final ThreadHandoffProducerQueue mExecutor;
  public final ResultHandler<T> mInputProducer;

  public ThreadHandoffProducer(
      ResultHandler<T> inputProducer,
      ThreadHandoffProducerQueue executor) {
    // The wrapped handler must be non-null, but the executor is not checked.
    mInputProducer = Preconditions.checkNotNull(inputProducer);
    mExecutor = executor;
  }

  @Nullable
  public static String getProducerContextName(ProducerContext producerContext) {
    // With tracing on, context id 7 yields the name ThreadHandoffProducer_produceResults_7.
    if (!FrescoInstrumenter.isTracing()) {
      return null;
    }
    return "ThreadHandoffProducer_produceResults_" + producerContext.getId();
  }

  @Override
  public void onResult(
      final Consumer<T> consumer,
      final ProducerContext producerContext) {
    try {
      if (FrescoSystrace.isTracing()) {
        FrescoSystrace.beginSection("ThreadHandoffProducer#produceResults");
      }
      final ProducerListener2
          producerListener = producerContext.getProducerListener();

      // The runnable carries no value: getResult returns null and disposeResult does nothing, so
      // its only work is the forwarding in onSuccess.
      StatefulProducerRunnable schedulingProducerConsumer =
          new StatefulProducerRunnable<T>(consumer, producerListener, producerContext, "BackgroundThreadHandoffProducer") {
            @Override
            public void onSuccess(T ignored) {
              // The handoff step is reported as finished before forwarding, so this event comes
              // before any event from the wrapped handler.
              producerListener.onProducerFinishWithSuccess(producerContext, "BackgroundThreadHandoffProducer", null);
              getDelegate(ThreadHandoffProducer.this).onResult(consumer, producerContext);
            }

            @Override
            public void disposeResult(T ignored) {
            }

            @Nullable
            @Override
            public T getResult() {
              return null;
            }
          };

      // cancellation of the request should remove scheduling from executor's queue
      producerContext.addCallbacks(
          new BaseProducerContextCallbacks() {
            @Override
            public void onCancellationRequested() {
              // The runnable is cancelled and also removed from the queue, so a handoff still
              // waiting does not reach the wrapped handler.
              schedulingProducerConsumer.cancel();
              getExecutor(ThreadHandoffProducer.this).remove(schedulingProducerConsumer);
            }
          });

      ThreadHandoffProducerQueue executor = mExecutor;
      Runnable schedulingProducerConsumerNamedRunnable =
          FrescoInstrumenter.decorateRunnable(schedulingProducerConsumer, getProducerContextName(producerContext));
      executor.addToQueueOrExecute(schedulingProducerConsumerNamedRunnable);
    } finally {
      // Closing the section in finally keeps begin and end paired even if scheduling throws.
      if (FrescoSystrace.isTracing()) {
        FrescoSystrace.endSection();
      }
    }
  }

  /**
   * Static accessors let the anonymous inner classes reach this instance's fields.
   */
  public static ResultHandler getDelegate(ThreadHandoffProducer instance) {
    return instance.mInputProducer;
  }

  public static ThreadHandoffProducerQueue getExecutor(ThreadHandoffProducer instance) {
    return instance.mExecutor;
  }
}
