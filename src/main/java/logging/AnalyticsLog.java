package logging;

import timber.log.Timber;

/**
 * App-wide error log: every entry goes through Timber, whose planted trees pass errors on to
 * crash reporting.
 */
public final class AnalyticsLog {
    private AnalyticsLog() {
    }

    public static void logException(Throwable ex) {
        // Timber.e with only a throwable logs its stack trace as the message.
        Timber.e(ex);
    }

    public static void logError(Throwable ex) {
        Timber.e(ex);
    }
}
