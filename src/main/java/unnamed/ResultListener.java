/*
 * Callback interface that receives a task's status, response code, result, errors, retries,
 * cancellation and completion.
 */
package unnamed;

public interface ResultListener {
    void onStatus(int task);

    void onCode(int responseCode);

    void onCancel();

    /**
     * The task result
     */
    void onResult(ResponseInfo result);

    void onError(int error);

    void onComplete();

    void onRetry(int count);
}
