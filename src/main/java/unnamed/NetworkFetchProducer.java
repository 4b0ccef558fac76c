/*
 * Fetches an encoded image over the network and streams it to a consumer. onResult creates a
 * FetchState and gives the fetcher a callback. A response goes to readStream, which copies the
 * stream in chunks into a pooled output stream, emitting throttled intermediate results and
 * progress, then reports the finished image through onFetchComplete. Failures go to onFailure, and
 * cancellation goes to onSuccess, which completes the consumer without a result. Each reported
 * result wraps the buffered bytes in a new EncodedImage that is closed right after the consumer
 * returns.
 */
package unnamed;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Producer that fetches encoded images through a {@link NetworkFetcher}.
 *
 */
public class NetworkFetchProducer implements
        ResultHandler<EncodedImage> {

    public final PooledByteBufferFactory pooledByteBufferFactory;
    public final ByteArrayPool byteArrayPool;
    public final NetworkFetcher networkFetcher;

    public NetworkFetchProducer(
            PooledByteBufferFactory pooledByteBufferFactory,
            ByteArrayPool byteArrayPool,
            NetworkFetcher networkFetcher) {
        this.pooledByteBufferFactory = pooledByteBufferFactory;
        this.byteArrayPool = byteArrayPool;
        this.networkFetcher = networkFetcher;
    }

    public static void notifyConsumer(
            final AbstractOutputStream outputStream,
            int status,
            @Nullable
            ResizeOptions resizeOptions,
            Consumer2<EncodedImage> consumer,
            ProducerContext producerContext) {

        // The finally block closes the image and releases the byte ref as soon as onNewResult
        // returns or throws, including when parsing fails.
        ByteBufferRef ref = ByteBufferRef.create(outputStream.toByteBuffer());
        EncodedImage encodedImage = null;

        try {
            encodedImage = new EncodedImage(ref);
            encodedImage.setResizeOptions(resizeOptions);
            encodedImage.parseMetaData();
            producerContext.setImageOrigin(ImageOrigin.NETWORK);
            consumer.onNewResult(encodedImage, status);
        } finally {
            EncodedImage.closeSafely(encodedImage);
            ByteBufferRef.release(ref);
        }
    }

    @Override
    public void onResult(
            final Consumer2<EncodedImage> consumer,
            final ProducerContext producerContext) {

        producerContext.getListener().onProducerStart(producerContext, "NetworkFetchProducer");
        // The state is created once, before fetching, and all three callback methods close over
        // it, so they report to the same consumer and context.
        final FetchState fetchState = networkFetcher.createFetchState(consumer, producerContext);

        networkFetcher.fetch(
                fetchState,
                new NetworkFetcher.Callback() {
                    @Override
                    public void onResponse(InputStream response, int responseLength) throws IOException {
                        if (Tracer.isTracing()) {
                            Tracer.beginSection("NetworkFetcher->onResponse");
                        }

                        NetworkFetchProducer.this.readStream(fetchState, response, responseLength);

                        if (Tracer.isTracing()) {
                            Tracer.endSection();
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        NetworkFetchProducer.failWith(NetworkFetchProducer.this, fetchState, throwable);
                    }

                    @Override
                    public void onCancellation() {
                        // Cancellation is routed to onSuccess, which reports the producer as
                        // finished and calls onCompletion without delivering any result.
                        NetworkFetchProducer.succeedWith(NetworkFetchProducer.this, fetchState);
                    }
                });
    }

    public static float computeProgress(int downloaded, int total) {
        // If we know the total number of bytes, return the proper percentage.  If not, we'll
        // just return a number between 0 and 1 that increases quickly at first and then more
        // slowly as it approaches 50,000 bytes.
        if (total > 0) {
            // With a known total the result is a plain fraction: 50 of 200 bytes gives 0.25.
            return (float) downloaded / total;
        } else {
            // With an unknown total the curve rises toward 1 but never reaches it: 50000 bytes
            // gives 1 - e^-1, about 0.63, and 100000 bytes gives about 0.86.
            return 1 - (float) Math.exp(-downloaded / 50000.d);
        }
    }

    /**
     * Returns the fetcher's extra map if the listener requires one
     *
     * @param fetchState The current {@link FetchState} for this request
     * @param encodedBytesSize The total amount bytes the response contains
     * @return Extra map as a {@link Map}, or null if the listener does not require one
     */
    @Nullable
    public final Map<String, String> getResponseHeaders(final FetchState fetchState, final int encodedBytesSize) {
        // Returning null here skips asking the fetcher to build the map.
        if (!fetchState.getListener().requiresExtraMap(fetchState.getContext(), "NetworkFetchProducer")) {
            return null;
        }

        return networkFetcher.getExtraMap(fetchState, encodedBytesSize);
    }

    public void onFetchComplete(final AbstractOutputStream outputStream, final FetchState fetchState) {
        // The size is read before notifying so the extra map reflects the full response length.
        Map<String, String> responseHeaders = getResponseHeaders(fetchState, outputStream.size());

        final RequestEventListener listener = fetchState.getListener();
        listener.onProducerFinishWithSuccess(fetchState.getContext(), "NetworkFetchProducer", responseHeaders);
        listener.onUltimateProducerReached(fetchState.getContext(), "NetworkFetchProducer", true);
        fetchState.getContext().putOriginExtra("network");
        // ORing 1 into the status flags sets the lowest bit, which intermediate results pass
        // through unchanged.
        notifyConsumer(
                outputStream,
                fetchState.getStatusFlags() | 1,
                fetchState.getResizeOptions(),
                fetchState.getConsumer(),
                fetchState.getContext());
    }

    public void onIntermediateResult(final AbstractOutputStream outputStream, final FetchState fetchState) {
        long now = uptimeMillis();

        // Notify at most once every 100 ms
        if (shouldNotifyIntermediate(fetchState) && now - fetchState.getLastIntermediateResultTime() >= 100) {
            fetchState.setLastIntermediateResultTime(now);
            fetchState.getListener().onProducerEvent(fetchState.getContext(), "NetworkFetchProducer", "intermediate_result");
            notifyConsumer(
                    outputStream,
                    fetchState.getStatusFlags(),
                    fetchState.getResizeOptions(),
                    fetchState.getConsumer(),
                    fetchState.getContext());
        }
    }

    /**
     * Only notify listeners about intermediate results if necessary
     */
    public final boolean shouldNotifyIntermediate(final FetchState fetchState) {
        final ProducerContext context = fetchState.getContext();
        // The context is checked first, so the fetcher is consulted only when intermediate results
        // are expected.
        if (!context.isIntermediateResultExpected()) {
            return false;
        }

        // Check with the underlying network stack if we're allowed to propagate intermediate
        // results.
        return networkFetcher.shouldPropagate(fetchState);
    }

    public long uptimeMillis() {
        // Milliseconds since boot, so wall-clock changes cannot break the throttling interval.
        return SystemClock.uptimeMillis();
    }

    public static void failWith(NetworkFetchProducer producer, final FetchState fetchState, final Throwable e) {
        producer.onFailure(fetchState, e);
    }

    public final void onFailure(final FetchState fetchState, final Throwable e) {
        // The failure is reported with a null extra map and the producer is marked as not having
        // reached the ultimate result, before the consumer is told.
        fetchState.getListener().onProducerFinishWithFailure(fetchState.getContext(), "NetworkFetchProducer", e, null);
        fetchState.getListener().onUltimateProducerReached(fetchState.getContext(), "NetworkFetchProducer", false);
        fetchState.getContext().putOriginExtra("network");
        fetchState.getConsumer().onFailure(e);
    }

    public static void succeedWith(NetworkFetchProducer producer, FetchState fetchState) {
        producer.onSuccess(fetchState);
    }

    public final void onSuccess(final FetchState fetchState) {
        fetchState.getListener().onProducerFinish(fetchState.getContext(), "NetworkFetchProducer", null);
        fetchState.getConsumer().onCompletion();
    }

    /**
     * Read from the response input stream and write to the byte array until we finish reading from
     * response. Calls onNewResult for the intermediate byte buffer.
     *
     * @throws IOException
     */
    public void readStream(
            FetchState fetchState,
            InputStream responseData,
            int responseContentLength) throws IOException {
        final AbstractOutputStream outputStream;
        // A positive content length presizes the stream. Zero, negative or unknown lengths fall
        // back to the default-size stream.
        if (responseContentLength > 0) {
            outputStream =
                    pooledByteBufferFactory.newOutputStream(responseContentLength);
        } else {
            outputStream = pooledByteBufferFactory.newOutputStream();
        }

        // The scratch buffer is borrowed from the pool and returned in the finally block, together
        // with closing the stream, whether reading succeeds or throws.
        final byte[] ioArray = byteArrayPool.get(16384);
        try {
            int length;
            // read returns -1 at end of stream. Zero-length reads are skipped without notifying or
            // updating progress.
            while ((length = responseData.read(ioArray)) >= 0) {
                if (length > 0) {
                    outputStream.write(ioArray, 0, length);
                    onIntermediateResult(outputStream, fetchState);
                    float progress =
                            computeProgress(outputStream.size(), responseContentLength);
                    fetchState.getConsumer().onProgressUpdate(progress);
                }
            }
            // The fetcher learns the total size before the final result is dispatched.
            networkFetcher.onFetchCompletion(fetchState, outputStream.size());
            onFetchComplete(outputStream, fetchState);
        } finally {
            byteArrayPool.release(ioArray);
            // By this point the final result has already been handed to the consumer as its own
            // byte ref.
            outputStream.close();
        }
    }
}
