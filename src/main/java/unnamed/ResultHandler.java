package unnamed;

/**
 * Handles a result for the given consumer within a producer context.
 */
public interface ResultHandler<T> {
    void onResult(Consumer2<T> consumer, ProducerContext producerContext);
}
