/*
 * Callback that receives a consumer and a producer context in order to deliver a result of type T.
 */
package unnamed;

import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.ProducerContext;

public interface ResultHandler<T> {
    void onResult(Consumer<T> consumer, ProducerContext producerContext);
}
