package analytics;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Holds the analytics instance that the app's events are logged to.
 */
public final class AnalyticsTracker {
    /**
     * Null until assigned; every reader must run after that assignment.
     */
    public static FirebaseAnalytics firebaseAnalytics;

    /**
     * No instances: only the static field is used.
     */
    private AnalyticsTracker() {
    }
}
