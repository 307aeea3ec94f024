package app.core

import timber.log.Timber

/** Logs the account's authorization changes (sign-in and sign-out). */
object AuthLogger {
    @JvmStatic
    fun logAuthorizationChangedEvent(authorized: Boolean) {
        // Logged at info level through Timber, so nothing shows unless a tree is planted.
        Timber.i("Authorization changed, authorized: %s", authorized)
    }
}
