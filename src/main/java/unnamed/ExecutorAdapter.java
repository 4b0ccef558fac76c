/*
 * Adapts a plain Executor to TaskRunner: execute passes commands straight through, and discard has
 * no effect.
 */
package unnamed;

import java.util.concurrent.Executor;

public class ExecutorAdapter implements TaskRunner {
    public final Executor executor;

    public ExecutorAdapter(Executor executor) {
        this.executor = BitmapUtils.checkNotNull(executor);
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }

    @Override
    public void discard(Runnable runnable) {
        // Do nothing
    }
}
