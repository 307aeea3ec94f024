package app.firestore;

import android.os.AsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.Semaphore;

public final class ThrottledExecutor implements Executor {
    public final Executor delegate = AsyncTask.THREAD_POOL_EXECUTOR;
    /**
     * Four permits gate hand-off to the pool, and tryAcquire never blocks the caller.
     */
    public final Semaphore permits = new Semaphore(4);

    // Hands the task to the pool while a permit is free, otherwise runs it on the calling thread.
    @Override
    public final void execute(Runnable runnable) {
        if (permits.tryAcquire()) {
            try {
                delegate.execute(new app.runnables.DelayedRunnable(15, this, runnable));
            } catch (RejectedExecutionException e) {
                // A rejected task still runs, here on the caller, so no task is dropped.
                runnable.run();
            }
        } else {
            runnable.run();
        }

    }
}
