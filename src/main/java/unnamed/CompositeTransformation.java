/*
 * Result handler built from a varargs array of encoded-image transformation steps. On each result
 * it reads the request's resize options and passes the consumer a null result with the value 1.
 */
package unnamed;

public class CompositeTransformation implements ResultHandler<EncodedImage> {
    public final TransformationStep<EncodedImage>[] transformations;

    public CompositeTransformation(TransformationStep<EncodedImage>... transformations) {
        this.transformations = BitmapUtils.checkNotNull(transformations);
        BitmapUtils.checkElementIndex(0, this.transformations.length);
    }

    @Override
    public void onResult(Consumer2<EncodedImage> consumer, ProducerContext context) {
        context.getImageRequest().getResizeOptions();
        consumer.onNewResult(null, 1);
    }
}
