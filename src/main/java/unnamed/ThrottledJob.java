/*
 * Throttles runs of a job over encoded images, keeping run starts at least minInterval
 * milliseconds apart and handing the job only the newest offered image. offerResource stores a
 * clone of the latest image, and maybeEnqueue moves the state from IDLE to QUEUED and schedules
 * enqueueRunnable on a shared scheduler thread after the remaining delay. That runnable passes
 * submitRunnable to the job's executor, which calls runJob. runJob takes the pending image under
 * the lock and runs the JobRunner outside it. It then queues another run if maybeEnqueue was
 * called meanwhile, or returns to IDLE. All mutable fields share this object's monitor.
 */
package unnamed;

import android.os.SystemClock;

import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.instrumentation.FrescoInstrumenter;
import com.facebook.imagepipeline.producers.BaseConsumer;
import com.facebook.imagepipeline.producers.Consumer;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.concurrent.GuardedBy;

public class ThrottledJob {
    public final Executor executor;
    public final JobRunner runner;
    /**
     * Milliseconds, compared against SystemClock.uptimeMillis values.
     */
    public final int minInterval;
    @GuardedBy("this")
    public long lastRunTime;
    @GuardedBy("this")
    public long lastExecutionTime;
    @GuardedBy("this")
    public EncodedImage pendingResource;
    @GuardedBy("this")
    public int pendingFlags;
    @GuardedBy("this")
    public JobState state;
    public final Runnable submitRunnable = new Runnable() {
        @Override
        public void run() {
            ThrottledJob.callRunJob(ThrottledJob.this);
        }
    };
    public final Runnable enqueueRunnable = new Runnable() {
        @Override
        public void run() {
            ThrottledJob.callSubmitJob(ThrottledJob.this);
        }
    };

    public ThrottledJob(Executor executor, JobRunner jobRunner, int minInterval) {
        this.executor = executor;
        this.runner = jobRunner;
        this.minInterval = minInterval;
        pendingResource = null;
        pendingFlags = 0;
        state = JobState.IDLE;
        lastRunTime = 0L;
        lastExecutionTime = 0L;
    }

    /**
     * An image counts as runnable when the status marks the last result or a placeholder, or when
     * the image is valid; an invalid intermediate image is skipped.
     */
    public static boolean shouldRun(EncodedImage encodedImage, int status) {
        return BaseConsumer.isLast(status) || BaseConsumer.statusHasFlag(status, Consumer.IS_PLACEHOLDER) || EncodedImage.isValid(encodedImage);
    }

    public void discardPending() {
        EncodedImage encodedImage;
        synchronized (this) {
            encodedImage = this.pendingResource;
            this.pendingResource = null;
            this.pendingFlags = 0;
        }
        // Closing happens after the lock is released, so no monitor is held while the image is
        // freed.
        EncodedImage.closeSafely(encodedImage);
    }


    public final void runJob() {
        long uptimeMillis = SystemClock.uptimeMillis();
        EncodedImage encodedResource;
        int flags;
        synchronized (this) {
            encodedResource = this.pendingResource;
            flags = this.pendingFlags;
            this.pendingResource = null;
            this.pendingFlags = 0;
            this.state = JobState.RUNNING;
            this.lastExecutionTime = uptimeMillis;
        }
        // The job itself runs outside the lock
        try {
            if (ThrottledJob.shouldRun(encodedResource, flags)) {
                this.runner.run(encodedResource, flags);
            }
        } finally {
            EncodedImage.closeSafely(encodedResource);
            scheduleNextIfPending();
        }
    }


    public final void enqueueJob(long delay) {
        Runnable runnable = FrescoInstrumenter.decorateRunnable(enqueueRunnable, "JobScheduler_enqueueJob");
        // With a delay of zero or less the submit happens inline on the calling thread, without a
        // trip through the scheduler.
        if (delay > 0L) {
            Scheduler.getExecutorService().schedule(runnable, delay, TimeUnit.MILLISECONDS);
            return;
        }
        runnable.run();
    }

    public final void scheduleNextIfPending() {
        long uptimeMillis = SystemClock.uptimeMillis();
        long nextExecutionTime = 0;
        boolean shouldEnqueue = false;
        synchronized (this) {
            if (this.state == JobState.RUNNING_AND_PENDING) {
                // Example: the last run started at 1000, minInterval is 100 and now is 1050,
                // giving 1100 and a delay of 50; at now 1200 the max gives 1200 and a delay of 0.
                nextExecutionTime = Math.max(this.lastExecutionTime + minInterval, uptimeMillis);
                shouldEnqueue = true;
                this.lastRunTime = uptimeMillis;
                this.state = JobState.QUEUED;
            } else {
                this.state = JobState.IDLE;
            }
        }
        if (shouldEnqueue) {
            enqueueJob(nextExecutionTime - uptimeMillis);
        }
    }


    public boolean maybeEnqueue() {
        long uptimeMillis = SystemClock.uptimeMillis();
        boolean shouldEnqueue = false;
        long nextExecutionTime = 0;
        synchronized (this) {
            // Returns without changing state when the pending image does not qualify; the pending
            // image stays in place.
            if (!shouldRun(this.pendingResource, this.pendingFlags)) {
                return false;
            }
            switch (this.state) {
                case IDLE:
                    shouldEnqueue=true;
                    nextExecutionTime = Math.max(this.lastExecutionTime + minInterval, uptimeMillis);
                    this.lastRunTime = uptimeMillis;
                    this.state = JobState.QUEUED;
                    break;
                // A run is in progress, so only a flag is set; scheduleNextIfPending queues the
                // follow-up run when it finishes.
                case RUNNING:
                    this.state = JobState.RUNNING_AND_PENDING;
                    nextExecutionTime = 0;
                    break;
                // For QUEUED or RUNNING_AND_PENDING a run is already coming, and it picks up
                // whatever is pending by then.
                default:
                    break;

            }
        }
        if (shouldEnqueue) {
            enqueueJob(nextExecutionTime - uptimeMillis);

        }
        return true;
    }

    public final void submitJob() {
        this.executor.execute(FrescoInstrumenter.decorateRunnable(this.submitRunnable, "JobScheduler_submitJob"));
    }

    /**
     * Rejects input that would not run and leaves the pending image untouched; otherwise several
     * offers before a run collapse into the latest one.
     */
    public boolean offerResource(EncodedImage encodedImage, int status) {
        if (!ThrottledJob.shouldRun(encodedImage, status)) {
            return false;
        }
        EncodedImage oldEncodedImage;
        synchronized (this) {

            oldEncodedImage = this.pendingResource;
            this.pendingResource = EncodedImage.cloneOrNull(encodedImage);
            this.pendingFlags = status;
        }
        // The replaced clone is closed outside the lock.
        EncodedImage.closeSafely(oldEncodedImage);
        return true;
    }

    public static void callSubmitJob(ThrottledJob job) {
        job.submitJob();
    }

    public static void callRunJob(ThrottledJob job) {
        job.runJob();
    }

    public synchronized long getLastDelay() {
        return lastExecutionTime - lastRunTime;
    }

    public enum JobState {
        IDLE,
        QUEUED,
        RUNNING,
        RUNNING_AND_PENDING
    }

    public interface JobRunner {
        void run(EncodedImage encodedImage, int status);
    }

    public static class Scheduler {
        /**
         * Created on first use and shared by every instance; it only delays enqueueing, while the
         * job itself runs on each instance's executor.
         */
        public static ScheduledExecutorService executorService;

        public static synchronized ScheduledExecutorService getExecutorService() {
            if (executorService == null) {
                executorService = Executors.newSingleThreadScheduledExecutor();
            }
            return executorService;
        }
    }

}
