/*
 * Declares a callback that is handed a count of bytes read.
 */
package unnamed;

public interface ProgressListener {
    void onBytesRead(long bytesRead);
}
