package unnamed;

/**
 * Status of a request
 */
public interface FetchStatus {

    /**
     * These only query state. Nothing here changes the request.
     */
    boolean isReady();

    boolean isCancelled();

    int getRetryCount();
}
