/*
 * Callbacks for a request's lifecycle, each keyed by its ProducerContext and caller context id.
 * They cover start, success, failure and cancellation, per-producer start, and whether reaching
 * the ultimate producer succeeded. extraMap arguments may be null, and requiresExtraMap returns a
 * boolean per request.
 */
package unnamed;

import com.facebook.imagepipeline.producers.ProducerContext;

import java.util.Map;

import javax.annotation.Nullable;

public interface RequestEventListener {
    void onRequestStarted(ProducerContext context, String callerContextId, @Nullable Map<String, String> extraMap);

    void onRequestSuccess(ProducerContext context, String callerContextId, @Nullable Map<String, String> extraMap);

    void onRequestFailure(ProducerContext context, String callerContextId, Throwable throwable, @Nullable Map<String, String> extraMap);

    void onProducerStarted(ProducerContext context, String callerContextId, String producerName);

    boolean requiresExtraMap(ProducerContext context, String callerContextId);

    void onUltimateProducerReached(ProducerContext context, String callerContextId, boolean successful);

    void onRequestCancelled(ProducerContext context, String callerContextId);
}
