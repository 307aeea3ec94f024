/*
 * Holds process-wide executors built once when the class loads: one that runs work on the Android
 * main thread, a ThrottledExecutor that caps how much goes to the thread pool, and a TaskHelper
 * built with 0.
 */
package app.firestore;

import android.os.AsyncTask;

import app.tasks.TaskHelper;

import com.google.android.gms.tasks.TaskExecutors;

import java.util.concurrent.Executor;

public abstract class AppExecutors {
    public static final Executor mainThreadExecutor;
    public static final ThrottledExecutor throttledExecutor;

    public static final TaskHelper defaultHelper;

    static {
        mainThreadExecutor = TaskExecutors.MAIN_THREAD;
        defaultHelper = new TaskHelper(0);
        final Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
        throttledExecutor = new ThrottledExecutor();
    }
}
