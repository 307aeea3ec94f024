// Stand-in for Firebase Crashlytics (no crash-reporting service here): reports are written to the
// log and kept in memory for this process.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();
    private final List<Throwable> recorded = new CopyOnWriteArrayList<>();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void recordException(Throwable throwable) {
        Log.w("Crashlytics", "non-fatal", throwable);
        recorded.add(throwable);
    }

    /** What was reported in this process, oldest first. */
    public List<Throwable> getRecordedExceptions() {
        return recorded;
    }
}
