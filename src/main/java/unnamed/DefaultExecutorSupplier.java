/*
 * Builds four fixed thread pools once, each using background-priority threads from its own named
 * factory. It then maps each kind of task the ExecutorProvider asks for onto one of them. I/O,
 * blocking and offload work all share one two-thread pool, while decode and general background
 * work each get numCpuBoundThreads threads.
 */
package unnamed;

import android.os.Process;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DefaultExecutorSupplier implements ExecutorProvider {
    public final Executor ioBoundExecutor;
    public final Executor decodeExecutor;
    public final Executor backgroundExecutor;
    public final Executor lightWeightBackgroundExecutor;

    /**
     * numCpuBoundThreads must be positive, because Executors.newFixedThreadPool throws
     * IllegalArgumentException for zero or less.
     */
    public DefaultExecutorSupplier(int numCpuBoundThreads) {
        ioBoundExecutor = Executors.newFixedThreadPool(2, new PrioritizedThreadFactory(Process.THREAD_PRIORITY_BACKGROUND, "FrescoIoBoundExecutor", true));

        decodeExecutor = Executors.newFixedThreadPool(numCpuBoundThreads, new PrioritizedThreadFactory(Process.THREAD_PRIORITY_BACKGROUND, "FrescoDecodeExecutor", true));

        backgroundExecutor = Executors.newFixedThreadPool(numCpuBoundThreads, new PrioritizedThreadFactory(Process.THREAD_PRIORITY_BACKGROUND, "FrescoBackgroundExecutor", true));

        // With a single thread, lightweight tasks run one at a time in submission order.
        lightWeightBackgroundExecutor = Executors.newFixedThreadPool(1, new PrioritizedThreadFactory(Process.THREAD_PRIORITY_BACKGROUND, "FrescoLightWeightBackgroundExecutor", true));
    }

    @Override
    public Executor forDecode() {
        return decodeExecutor;
    }

    @Override
    public Executor forLightweightBackgroundTasks() {
        return lightWeightBackgroundExecutor;
    }

    @Override
    public Executor forIoBoundTasks() {
        return ioBoundExecutor;
    }

    @Override
    public Executor forBlockingTasks() {
        // Blocking tasks share the two I/O threads, so a long block leaves fewer threads free for
        // I/O work.
        return ioBoundExecutor;
    }

    @Override
    public Executor forOffloadTasks() {
        return ioBoundExecutor;
    }

    @Override
    public Executor forBackgroundTasks() {
        return backgroundExecutor;
    }
}
