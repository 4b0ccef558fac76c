package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Runs posted work on a background thread that quits after staying idle.
 */
public class BackgroundQueue {

    /**
     * Guards thread, handler and threadStarts, which post and the background thread's quit path
     * both change.
     */
    public final Object lock = new Object();
    public final String threadName;
    public final int priority;
    public final int idleDelayMs;

    /**
     * Counts how many times a new background thread has been started.
     */
    public int threadStarts;
    public HandlerThread thread;
    public Handler handler;
    public Handler.Callback callback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Runs on the background thread.
            switch (msg.what) {
                case MSG_RUN_AND_SCHEDULE_IDLE:
                    // msg.obj is a runnable passed to post(Runnable) that we treat as opaque.
                    runAndScheduleIdle((Runnable) msg.obj);
                    return true;
                case MSG_QUIT:
                    quitIfIdle();
                    return true;
                default:
                    return true;
            }
        }
    };

    private static final int MSG_RUN_AND_SCHEDULE_IDLE = 1;

    private static final int MSG_QUIT = 0;

    public interface ResultCallback<T> {

        void onResult(T result);
    }


    /**
     * @param threadName  Name of the {@link Thread} to create in which work will be posted to.
     * @param threadLevel Thread priority level of the thread (must be a valid level defined in {@link
     *                    android.os.Process Process}).
     * @param idleDelayMs A delay in milliseconds for how long to wait for more work to be posted before
     *                    stopping the thread.
     */
    public BackgroundQueue(String threadName, int threadLevel, int idleDelayMs) {
        this.threadName = threadName;
        this.priority = threadLevel;
        this.idleDelayMs = idleDelayMs;
        this.threadStarts = 0;
    }

    /**
     * Runs on the background thread once idleDelayMs passes with no work. A queued runnable
     * cancels the quit, so late work is not lost. Nulling thread and handler makes the next post
     * start a fresh thread.
     */
    public void quitIfIdle() {
        synchronized (lock) {
            if (handler.hasMessages(MSG_RUN_AND_SCHEDULE_IDLE)) {
                // There's a runnable posted. Bail!
                return;
            }
            thread.quit();
            thread = null;
            handler = null;
        }
    }

    public void runAndScheduleIdle(Runnable runnable) {
        // Runs outside the lock, so post can be called meanwhile, including from inside the
        // runnable.
        runnable.run();

        synchronized (lock) {
            // Restarts the idle timer so only the latest quit message stays. With idleDelayMs
            // 10000, the thread quits 10 s after the last runnable finishes.
            handler.removeMessages(MSG_QUIT);
            handler.sendMessageDelayed(handler.obtainMessage(MSG_QUIT), idleDelayMs);
        }
    }

    /**
     * Starts a thread on first use or after an idle quit. getLooper waits until the new thread has
     * its looper.
     */
    public final void post(final Runnable runnable) {
        synchronized (lock) {
            if (thread == null) {
                thread = new HandlerThread(threadName, priority);
                thread.start();
                handler = new Handler(thread.getLooper(), callback);
                ++threadStarts;
            }

            // Drop any pending quit message; a new one is scheduled after the runnable has run.
            handler.removeMessages(MSG_QUIT);
            handler.sendMessage(handler.obtainMessage(MSG_RUN_AND_SCHEDULE_IDLE, runnable));
        }
    }

    public <T> void callAsync(final Callable<T> callable, final ResultCallback<T> resultCallback) {
        // new Handler() binds to the calling thread's looper, so the caller needs one. The result,
        // null on failure, is delivered back on that thread.
        final Handler handler = new Handler();
        post(new Runnable() {
            public void run() {
                T result = null;
                try {
                    result = callable.call();
                } catch (Exception e) {
                    // Errors are swallowed so the background thread keeps running; the result stays null.
                }
                final T finalResult = result;
                handler.post(new Runnable() {
                    public void run() {
                        resultCallback.onResult(finalResult);
                    }
                });
            }
        });
    }

    /**
     * Blocks up to timeoutMs and throws InterruptedException("timeout") if the work is unfinished.
     * Must not be called from this queue's own thread, because the posted work could not run
     * during the wait.
     */
    public <T> T callWithTimeout(final Callable<T> callable, int timeoutMs) throws InterruptedException {
        final ReentrantLock reentrantLock = new ReentrantLock();
        final Condition condition = reentrantLock.newCondition();
        final AtomicReference<T> result = new AtomicReference<>();
        final AtomicBoolean pending = new AtomicBoolean(true);
        post(new Runnable() {
            public void run() {
                try {
                    result.set(callable.call());
                } catch (Exception e) {
                    // Errors are swallowed so the background thread keeps running; the result stays null.
                }
                reentrantLock.lock();
                try {
                    pending.set(false);
                    condition.signal();
                } finally {
                    reentrantLock.unlock();
                }
            }
        });
        reentrantLock.lock();
        try {
            // The work may have finished before this lock was taken. Its signal would then be
            // missed, so check first.
            if (!pending.get()) {
                return result.get();
            }
            long waitNanos = TimeUnit.MILLISECONDS.toNanos(timeoutMs);
            while (true) {
                try {
                    // awaitNanos returns the time left, so a spurious wakeup loops with only the
                    // remainder.
                    waitNanos = condition.awaitNanos(waitNanos);
                } catch (InterruptedException e) {
                    // Interrupts are ignored; waiting goes on until the timeout.
                }
                if (!pending.get()) {
                    return result.get();
                }
                if (waitNanos <= 0) {
                    throw new InterruptedException("timeout");
                }
            }
        } finally {
            reentrantLock.unlock();
        }
    }
}
