/*
 * Sits in an image pipeline between an upstream producer and a consumer, converting WebP images
 * that the transcoder does not support natively into JPEG or PNG. onResult wraps the consumer in a
 * TranscodeConsumer, which decides per request whether transcoding applies. It then either passes
 * results straight through or schedules the conversion of the final result on the executor. The
 * conversion works on a clone of the image, and the success, failure and cancellation callbacks
 * each close that clone.
 */
package unnamed;

import java.io.InputStream;
import java.util.concurrent.Executor;

import javax.annotation.Nullable;

public class WebpTranscodeProducer
        implements ResultHandler<EncodedImage> {

    public final Executor executor;
    public final PooledByteBufferFactory bufferPool;
    public final ResultHandler<EncodedImage> inputProducer;

    public WebpTranscodeProducer(
            Executor executor,
            PooledByteBufferFactory pooledByteBufferFactory,
            ResultHandler<EncodedImage> inputProducer) {
        this.executor = BitmapUtils.checkNotNull(executor);
        bufferPool = BitmapUtils.checkNotNull(pooledByteBufferFactory);
        this.inputProducer = BitmapUtils.checkNotNull(inputProducer);
    }

    @Override
    public void onResult(
            Consumer2<EncodedImage> consumer, ProducerContext context) {
        inputProducer.onResult(new TranscodeConsumer(consumer, context), context);
    }

    public class TranscodeConsumer extends CallbackFuture<EncodedImage, EncodedImage> {

        /**
         * Starts UNSET and is rechecked on every non-null result until a known format fixes it at
         * YES or NO.
         */
        public TriStateValue transcodeDecision;

        public TranscodeConsumer(
                Consumer2<EncodedImage> consumer, ProducerContext context) {
            super(consumer);
            producerContext = context;
            transcodeDecision = TriStateValue.UNSET;
        }

        @Override
        public void onNewResult(@Nullable EncodedImage newResult, int status) {
            if (transcodeDecision == TriStateValue.UNSET && newResult != null) {
                transcodeDecision = canTranscode(newResult);
            }
            // With NO, every result, intermediate or final, passes through unchanged. With YES or
            // UNSET, intermediate results are dropped. The final one is transcoded if the decision
            // is YES and the result is non-null, and is otherwise delivered as it is.
            if (transcodeDecision == TriStateValue.NO) {
                getCompleter().deliver(newResult, status);
            } else if (PriorityUtils.isLastResult(status)) {
                if (transcodeDecision == TriStateValue.YES && newResult != null) {
                    startTranscode(newResult, getCompleter(), producerContext);
                } else {
                    getCompleter().deliver(newResult, status);
                }
            }
        }

        public final ProducerContext producerContext;
    }

    public static TriStateValue canTranscode(EncodedImage encodedImage) {
        return determineTranscode(encodedImage);
    }

    public final void startTranscode(
            final EncodedImage encodedImage,
            final Consumer2<EncodedImage> consumer,
            final ProducerContext context) {
        BitmapUtils.checkNotNull(encodedImage);
        // The clone gives the background job its own reference to the image data.
        final EncodedImage cloned = EncodedImage.cloneOrNull(encodedImage);
        final ProducerRunnable<EncodedImage> transcodeProducer = new ProducerRunnable<EncodedImage>(
                consumer,
                context.getListener(),
                context,
                "WebpTranscodeProducer") {
            @Override
            public void onCancellation() {
                EncodedImage.closeSafely(cloned);
                super.onCancellation();
            }

            @Override
            public void onFailure(Exception e) {
                EncodedImage.closeSafely(cloned);
                super.onFailure(e);
            }

            @Nullable
            @Override
            public EncodedImage produceResult() {
                EncodedImage encodedImageOutput;
                // The inner finally releases this method's reference to output once the
                // EncodedImage has been built from it. The outer finally closes the stream even if
                // transcoding throws.
                AbstractOutputStream outputStream = bufferPool.newOutputStream();
                try {
                    transcodeImage(cloned, outputStream);
                    ByteBufferRef output =
                            ByteBufferRef.of(outputStream.toByteBuffer());
                    try {
                        encodedImageOutput = new EncodedImage(output);
                        // Runs after transcodeImage has set the clone's format to JPEG or PNG, so
                        // metadata is copied from the updated clone.
                        encodedImageOutput.copyMetaDataFrom(cloned);
                    } finally {
                        ByteBufferRef.closeSafely(output);
                    }
                } finally {
                    outputStream.close();
                }
                return encodedImageOutput;
            }

            @Override
            public void onSuccess(@Nullable EncodedImage result) {
                EncodedImage.closeSafely(cloned);
                super.onSuccess(result);
            }

            @Override
            public void disposeResult(EncodedImage result) {
                EncodedImage.closeSafely(result);
            }
        };
        // Only schedules the work, which then runs on an executor thread.
        executor.execute(transcodeProducer);
    }

    public static void transcodeImage(
            EncodedImage inputEncodedImage, AbstractOutputStream outputStream) {
        transcodeWebp(inputEncodedImage, outputStream);
    }

    public static void transcodeWebp(
            EncodedImage encodedImage, AbstractOutputStream outputStream) {
        InputStream inputStream = encodedImage.getInputStream();

        // Check file type
        ImageFormat inputFileType = FormatDetector.detectFormat(inputStream);
        // Simple and extended WebP become JPEG at quality 80. Lossless and alpha WebP become PNG,
        // which keeps exact pixels and transparency.
        if (inputFileType == StandardFormats.WEBP_SIMPLE
                || inputFileType == StandardFormats.WEBP_EXTENDED) {
            WebpTranscoderProvider.getTranscoder().transcodeToJpeg(inputStream, outputStream, 80);
            encodedImage.setImageFormat(StandardFormats.JPEG);

        } else if (
                inputFileType == StandardFormats.WEBP_LOSSLESS
                        || inputFileType == StandardFormats.WEBP_EXTENDED_WITH_ALPHA) {
            WebpTranscoderProvider.getTranscoder().transcodeToPng(inputStream, outputStream);
            encodedImage.setImageFormat(StandardFormats.PNG);

        } else {
            // Any other format throws IllegalArgumentException, which escapes produceResult.
            throw new IllegalArgumentException("Wrong image format");
        }
    }
    /**
     * Returns NO if the image cannot be transcoded, UNSET while its format is still unknown.
     */
    public static TriStateValue determineTranscode(EncodedImage encodedImage) {
        BitmapUtils.checkNotNull(encodedImage);

        ImageFormat imageFormat = FormatDetector.detectFormat(encodedImage.getInputStream());
        // For WebP, the result is NO when no transcoder exists, and otherwise YES only if the
        // format is not natively supported. For example, a PNG gives NO, while an undetected
        // format gives UNSET, so the consumer checks again on the next result.
        if (StandardFormats.isWebpFormat(imageFormat)) {
            WebpImageTranscoder webpTranscoder = WebpTranscoderProvider.getTranscoder();
            if (webpTranscoder == null) {
                return TriStateValue.NO;
            }
            return TriStateValue.fromBoolean(
                    !webpTranscoder.isNativelySupported(imageFormat));
        }

        return imageFormat == ImageFormat.UNKNOWN ? TriStateValue.UNSET : TriStateValue.NO;
    }
}
