package diagnostics;

import android.app.Application;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Reports non-fatal problems to crash reporting.
 */
public final class Diagnostics {
    public static Application application;

    private Diagnostics() {
    }

    public static void recordException(Throwable ex) {
        // Recorded as a non-fatal report; the app keeps running.
        FirebaseCrashlytics.getInstance().recordException(ex);
    }
}
