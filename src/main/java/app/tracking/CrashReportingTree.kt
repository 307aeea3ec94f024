/*
 * A Timber tree that sends only ERROR-level logs to Crashlytics, wrapping the tag and message in a
 * new Exception whose cause is the logged throwable. Other levels are dropped.
 */
package app.tracking

import android.util.Log

import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

class CrashReportingTree(
    private val crashlytics: FirebaseCrashlytics,
) : Timber.Tree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        if (priority == Log.ERROR) {
            crashlytics.recordException(
                Exception(
                    "$tag: $message",
                    t,
                )
            )
        }
    }
}
