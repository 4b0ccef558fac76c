/*
 * Builds image-pipeline producer objects from one set of dependencies captured at construction:
 * pools, decoders, memory and disk caches, pending-request caches, flags and thread counts. Each
 * new method constructs a fresh producer. It passes the downstream ResultHandler where the
 * producer takes one, plus the subset of stored fields that producer needs. Many methods fetch an
 * executor, pool or buffer factory from imageTranscoderFactory at call time rather than storing
 * one. The two pending caches are created here, so all producers built by one factory share them.
 * The static methods use no factory state.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.facebook.imagepipeline.producers.LocalExifThumbnailProducer;

public class ProducerFactory {

    /**
     * Holds a ByteArrayPool. It is passed only to DecodeProducer, DataFetchProducer and
     * NetworkFetchProducer.
     */
    public final ByteArrayPool executorSupplier;
    /**
     * Passed only to DecodeProducer, as is bufferFactory.
     */
    public final ImageDecoder bufferPool;
    public final BufferFactory bufferFactory;

    /**
     * These three flags reach only DecodeProducer. newResizeAndRotateProducer takes its own
     * downsampleEnabled argument instead of this field.
     */
    public final boolean resizeAndRotateEnabled;
    public final boolean downsampleEnabled;
    public final boolean decodeCancellationEnabled;

    /**
     * Queried on every call for the executor, background executor, byte array pool, pooled byte
     * buffer factory or image decoder. Producers get whatever it returns at that moment.
     */
    public final ImageTranscoderFactory imageTranscoderFactory;
    /**
     * Shared by the local-source producers, except the thumbnail one, and by the resize/rotate,
     * WebP, network-fetch and data-fetch producers.
     */
    public final PooledByteBufferFactory cacheKeyFactory;

    /**
     * Shared by BitmapMemoryCacheProducer, BitmapMemoryCacheGetProducer and ResizeProducer.
     */
    public final Callbacks<CacheKey, DecodeResult> bitmapMemoryCache;

    /**
     * Used by DiskCacheProducer and EncodedMemoryCacheProducer.
     */
    public final Callbacks<CacheKey, EncodedCacheValue> encodedMemoryCache;

    /**
     * These three are set in the constructor from the application context.
     */
    public ContentResolver contentResolver;
    public Resources resources;
    public AssetManager assetManager;

    /**
     * Used by the disk-cache, local-file-decode, small-image, multiplex and data-fetch producers.
     * The small-image cache goes to all of those except the data-fetch producer.
     */
    public final BufferedDiskCache mainBufferedDiskCache;

    public final BufferedDiskCache smallImageBufferedDiskCache;

    /**
     * Holds a ProducerFactory2. It is passed to every cache, probe, branch, multiplex, fetch and
     * resize producer built here.
     */
    public final ProducerFactory2 platformBitmapFactory;

    /**
     * Created by this factory, so DiskCacheProducer and MultiplexProducer instances from one
     * factory share the same pending entries.
     */
    public final PendingRequestCache<CacheKey> mainPendingCache;
    public final PendingRequestCache<CacheKey> smallImagePendingCache;

    /**
     * Passed only to PartialDecodeProducer.
     */
    public final ProgressiveJpegConfig progressiveJpegConfig;

    /**
     * Both thread counts, and progressiveRenderingEnabled, go only to PostprocessorProducer.
     */
    public final int numDecodeThreads;

    public final int numNetworkThreads;

    /**
     * Passed only to DecodeProducer, as is animatedFactory.
     */
    public final int maxBitmapDimension;

    public final AnimatedFactory animatedFactory;

    public boolean progressiveRenderingEnabled;

    /**
     * Passed only to DecodeBranchProducer.
     */
    public final boolean deliverAnimatedFrames;

    public ProducerFactory(
            Context context,
            ByteArrayPool executorSupplier,
            ImageDecoder bufferPool,
            BufferFactory bufferFactory,
            boolean resizeAndRotateEnabled,
            boolean downsampleEnabled,
            boolean decodeCancellationEnabled,
            ImageTranscoderFactory imageTranscoderFactory,
            PooledByteBufferFactory cacheKeyFactory,
            Callbacks<CacheKey, DecodeResult> bitmapMemoryCache,
            Callbacks<CacheKey, EncodedCacheValue> encodedMemoryCache,
            BufferedDiskCache mainBufferedDiskCache,
            BufferedDiskCache smallImageBufferedDiskCache,
            ProducerFactory2 platformBitmapFactory,
            ProgressiveJpegConfig progressiveJpegConfig,
            int numDecodeThreads,
            int numNetworkThreads,
            boolean progressiveRenderingEnabled,
            int maxBitmapDimension,
            AnimatedFactory animatedFactory,
            boolean deliverAnimatedFrames,
            int queuedFetchMaxSize) {
        // Taking these from the application context means the factory keeps no reference to a
        // shorter-lived context such as an Activity.
        this.contentResolver = context.getApplicationContext().getContentResolver();
        this.resources = context.getApplicationContext().getResources();
        this.assetManager = context.getApplicationContext().getAssets();
        this.executorSupplier = executorSupplier;
        this.bufferPool = bufferPool;
        this.bufferFactory = bufferFactory;
        this.resizeAndRotateEnabled = resizeAndRotateEnabled;
        this.downsampleEnabled = downsampleEnabled;
        this.decodeCancellationEnabled = decodeCancellationEnabled;
        this.imageTranscoderFactory = imageTranscoderFactory;
        this.cacheKeyFactory = cacheKeyFactory;
        this.bitmapMemoryCache = bitmapMemoryCache;
        this.encodedMemoryCache = encodedMemoryCache;
        this.mainBufferedDiskCache = mainBufferedDiskCache;
        this.smallImageBufferedDiskCache = smallImageBufferedDiskCache;
        this.platformBitmapFactory = platformBitmapFactory;
        this.progressiveJpegConfig = progressiveJpegConfig;
        // queuedFetchMaxSize only sizes these two caches and is not kept.
        this.mainPendingCache = new PendingRequestCache<>(queuedFetchMaxSize);
        this.smallImagePendingCache = new PendingRequestCache<>(queuedFetchMaxSize);
        this.numDecodeThreads = numDecodeThreads;
        this.numNetworkThreads = numNetworkThreads;
        this.progressiveRenderingEnabled = progressiveRenderingEnabled;
        this.maxBitmapDimension = maxBitmapDimension;
        this.animatedFactory = animatedFactory;
        this.deliverAnimatedFrames = deliverAnimatedFrames;
    }

    // DecodeProducer
    public DecodeProducer newDecodeProducer(ResultHandler<EncodedImage> consumer) {
        // A fresh image decoder is fetched from imageTranscoderFactory for each producer. The
        // argument after animatedFactory is null and the last is Defaults.DEFAULT.
        return new DecodeProducer(
                executorSupplier,
                imageTranscoderFactory.getImageDecoder(),
                bufferPool,
                bufferFactory,
                resizeAndRotateEnabled,
                downsampleEnabled,
                decodeCancellationEnabled,
                consumer,
                maxBitmapDimension,
                animatedFactory, null,
                Defaults.DEFAULT);
    }

    // LocalAssetProducer
    public LocalAssetProducer newLocalAssetProducer() {
        // Like the content, file, resource and video producers, this one gets a fresh executor,
        // cacheKeyFactory and its own source handle.
        return new LocalAssetProducer(
                imageTranscoderFactory.getExecutor(), cacheKeyFactory, assetManager);
    }

    // LocalContentProducer
    public LocalContentProducer newLocalContentProducer() {
        return new LocalContentProducer(
                imageTranscoderFactory.getExecutor(), cacheKeyFactory, contentResolver);
    }

    // LocalFileProducer
    public LocalFileProducer newLocalFileProducer() {
        // This uses contentResolver just as the content producer does.
        return new LocalFileProducer(
                imageTranscoderFactory.getExecutor(), cacheKeyFactory, contentResolver);
    }

    // LocalExifThumbnailProducer
    public LocalExifThumbnailProducer newLocalExifThumbnailProducer() {
        // This takes the transcoder factory's byte array pool rather than its executor.
        return new LocalExifThumbnailProducer(
                imageTranscoderFactory.getByteArrayPool(), cacheKeyFactory, contentResolver);
    }

    // LocalResourceProducer
    public LocalResourceProducer newLocalResourceProducer() {
        return new LocalResourceProducer(
                imageTranscoderFactory.getExecutor(), cacheKeyFactory, resources);
    }

    // LocalVideoThumbnailProducer
    public LocalVideoThumbnailProducer newLocalVideoThumbnailProducer() {
        // No content source is passed, only the executor and cacheKeyFactory.
        return new LocalVideoThumbnailProducer(imageTranscoderFactory.getExecutor(), cacheKeyFactory);
    }

    // LocalThumbnailProducer
    public LocalThumbnailProducer newLocalThumbnailProducer() {
        // This takes no cacheKeyFactory.
        return new LocalThumbnailProducer(imageTranscoderFactory.getExecutor(), contentResolver);
    }

    // PartialDecodeProducer
    public PartialDecodeProducer newPartialDecodeProducer(ResultHandler<ByteBufferRef<DecodeResult>> consumer) {
        // The consumer is the first argument here, unlike most producers, which take it last.
        return new PartialDecodeProducer(
                consumer, progressiveJpegConfig, imageTranscoderFactory.getPooledByteBufferFactory());
    }

    // LocalVideoProducer
    public LocalVideoProducer newLocalVideoProducer() {
        return new LocalVideoProducer(
                imageTranscoderFactory.getExecutor(), cacheKeyFactory, contentResolver);
    }

    // ThrottlingProducer
    public <T> ThrottlingProducer<T> newThrottlingProducer(ResultHandler<T> consumer) {
        // The literal 5 is fixed, so every throttling producer from this factory gets the same
        // value. It runs on the background executor, not the regular one.
        return new ThrottlingProducer<>(
                5, imageTranscoderFactory.getBackgroundExecutor(), consumer);
    }

    // ResizeAndRotateProducer
    public ResizeAndRotateProducer newResizeAndRotateProducer(
            ResultHandler<EncodedImage> consumer,
            boolean downsampleEnabled,
            RotationOptions rotationOptions) {
        // downsampleEnabled comes from the caller, not from the field.
        return new ResizeAndRotateProducer(
                imageTranscoderFactory.getPooledByteBufferFactory(),
                cacheKeyFactory, consumer, downsampleEnabled, rotationOptions);
    }

    // WebpTranscodeProducer
    public WebpTranscodeProducer newBranchOnSplitProducer(ResultHandler<EncodedImage> consumer) {
        // Returns a WebpTranscodeProducer built on the pooled byte buffer factory.
        return new WebpTranscodeProducer(
                imageTranscoderFactory.getPooledByteBufferFactory(), cacheKeyFactory, consumer);
    }

    // AddImageTransformMetaDataProducer
    public static AddImageTransformMetaDataProducer newAddImageTransformMetaDataProducer(
            ResultHandler<EncodedImage> consumer) {
        // Static: it wraps only the consumer.
        return new AddImageTransformMetaDataProducer(consumer);
    }

    // ThumbnailBranchProducer
    public static ThumbnailBranchProducer newThumbnailBranchProducer(
            ResultHandler<EncodedImage> thumbnailConsumer, ResultHandler<EncodedImage> consumer) {
        // Both consumers are passed through unchanged, thumbnail first.
        return new ThumbnailBranchProducer(thumbnailConsumer, consumer);
    }

    // NetworkFetchAdapter
    public NetworkFetchAdapter newNetworkFetchProducer() {
        // Only cacheKeyFactory is needed.
        return new NetworkFetchAdapter(cacheKeyFactory);
    }

    // ThreadHandoffProducer
    public <T> ThreadHandoffProducer<T> newEncodedCacheKeyMultiplexProducer(
            ResultHandler<T> consumer, TaskExecutor executor) {
        // Returns a ThreadHandoffProducer that runs on the caller-supplied executor, not on one
        // from imageTranscoderFactory.
        return new ThreadHandoffProducer<>(consumer, executor);
    }

    // BitmapMemoryCacheProducer
    public BitmapMemoryCacheProducer newBitmapMemoryCacheProducer(
            ResultHandler<ByteBufferRef<DecodeResult>> consumer) {
        // BitmapMemoryCacheGetProducer receives exactly the same arguments and differs only in
        // class.
        return new BitmapMemoryCacheProducer(bitmapMemoryCache, platformBitmapFactory, consumer);
    }

    // BitmapProbeProducer
    public BitmapProbeProducer newBitmapProbeProducer(ResultHandler<ByteBufferRef<DecodeResult>> consumer) {
        // Unlike the cache producers, no cache is passed.
        return new BitmapProbeProducer(platformBitmapFactory, consumer);
    }

    // PostprocessorProducer
    public PostprocessorProducer newPostprocessorProducer(ResultHandler<ByteBufferRef<DecodeResult>> consumer) {
        // Thread counts and the progressive flag are copied in at build time, so later changes to
        // progressiveRenderingEnabled reach only producers built afterwards.
        return new PostprocessorProducer(
                consumer, numDecodeThreads, numNetworkThreads, progressiveRenderingEnabled);
    }

    // BitmapMemoryCacheGetProducer
    public BitmapMemoryCacheGetProducer newBitmapMemoryCacheGetProducer(
            ResultHandler<ByteBufferRef<DecodeResult>> consumer) {
        return new BitmapMemoryCacheGetProducer(bitmapMemoryCache, platformBitmapFactory, consumer);
    }

    // DiskCacheProducer
    public DiskCacheProducer newDiskCacheProducer(ResultHandler<ByteBufferRef<DecodeResult>> consumer) {
        // This is the only producer given the encoded memory cache along with both disk caches and
        // both pending caches.
        return new DiskCacheProducer(
                encodedMemoryCache,
                mainBufferedDiskCache,
                smallImageBufferedDiskCache,
                platformBitmapFactory,
                mainPendingCache,
                smallImagePendingCache,
                consumer);
    }

    // LocalFileDecodeProducer
    public LocalFileDecodeProducer newLocalFileDecodeProducer(ResultHandler<EncodedImage> consumer) {
        // SmallImageDiskCacheProducer receives the same four arguments.
        return new LocalFileDecodeProducer(
                mainBufferedDiskCache,
                smallImageBufferedDiskCache,
                platformBitmapFactory,
                consumer);
    }

    // SmallImageDiskCacheProducer
    public SmallImageDiskCacheProducer newSmallImageDiskCacheProducer(ResultHandler<EncodedImage> consumer) {
        return new SmallImageDiskCacheProducer(
                mainBufferedDiskCache,
                smallImageBufferedDiskCache,
                platformBitmapFactory,
                consumer);
    }

    // EncodedMemoryCacheProducer
    public EncodedMemoryCacheProducer newEncodedMemoryCacheProducer(ResultHandler<EncodedImage> consumer) {
        // This mirrors BitmapMemoryCacheProducer but works on the encoded cache.
        return new EncodedMemoryCacheProducer(encodedMemoryCache, platformBitmapFactory, consumer);
    }

    // DecodeBranchProducer
    public DecodeBranchProducer newDecodeBranchProducer(ResultHandler<EncodedImage> consumer) {
        // deliverAnimatedFrames is fixed when the factory is built.
        return new DecodeBranchProducer(
                platformBitmapFactory, deliverAnimatedFrames, consumer);
    }

    // MultiplexProducer
    public MultiplexProducer newMultiplexProducer(ResultHandler<EncodedImage> consumer) {
        // Same arguments as DiskCacheProducer without the encoded memory cache, so the two share
        // pending entries.
        return new MultiplexProducer(
                mainBufferedDiskCache,
                smallImageBufferedDiskCache,
                platformBitmapFactory,
                mainPendingCache,
                smallImagePendingCache,
                consumer);
    }

    // DataFetchProducer
    public DataFetchProducer newDataFetchProducer(ResultHandler<EncodedImage> consumer) {
        // Only the main disk cache is passed, not the small-image one.
        return new DataFetchProducer(
                mainBufferedDiskCache, platformBitmapFactory, cacheKeyFactory, executorSupplier, consumer);
    }

    // NetworkFetchProducer
    public ResultHandler<EncodedImage> newFrameProducer(NetworkFetcher networkFetcher) {
        // Builds a NetworkFetchProducer but returns it typed as ResultHandler. The caller supplies
        // the fetcher rather than a consumer.
        return new NetworkFetchProducer(cacheKeyFactory, executorSupplier, networkFetcher);
    }

    // ResizeProducer
    public ResizeProducer newResizeProducer(ResultHandler<ByteBufferRef<DecodeResult>> consumer) {
        // Shares bitmapMemoryCache with the bitmap cache producers.
        return new ResizeProducer(bitmapMemoryCache, platformBitmapFactory, consumer);
    }


    public CompositeTransformation newMultiUriProducer(TransformationStep<EncodedImage>[] producers) {
        // Wraps the given steps in a CompositeTransformation.
        return new CompositeTransformation(producers);
    }
}
