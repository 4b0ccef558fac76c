/*
 * Declares how a node decides whether a bolts Task may run, retry or belongs to it, and how it
 * starts or cancels that Task.
 */
package unnamed;

import bolts.Task;

public interface TaskNode {
    boolean canRun(Task task);
    boolean isFinished();
    boolean canRetry(Task task);
    boolean contains(Task task);
    void start(Task task);
    void cancel(Task task);
    TaskNode getRoot();
    /**
     * done is true only for SUCCESS and FAILED, the terminal states.
     */
    enum TaskStatus {
        RUNNING(false),
        PAUSED(false),
        CLEARED(false),
        SUCCESS(true),
        FAILED(true);
        public final boolean done;
        TaskStatus(boolean done) {
            this.done = done;
        }

        public boolean isDone() {
            return done;
        }
    }
}
