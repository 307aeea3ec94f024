package analytics;

import android.app.Application;

import app.tracking.CrashReportingTree;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import timber.log.Timber;

/**
 * Sets up logging at start: errors logged through Timber are reported to crash reporting.
 */
public final class CrashReportingSetup {
    private CrashReportingSetup() {
    }

    public static void init(Application application) {
        // Each call plants another tree, so a second init reports every error twice.
        Timber.plant(new CrashReportingTree(FirebaseCrashlytics.getInstance()));
    }
}
