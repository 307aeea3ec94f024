/*
 * Logs a screen-open analytics event named after the fragment's class. Nothing is sent while
 * firebaseAnalytics is still null.
 */
package app.tracking

import com.google.firebase.analytics.FirebaseAnalytics

import androidx.core.os.bundleOf

import affirmation.screens.BaseScreenFragment as ScreenFragment

object ScreenTracker {
    var firebaseAnalytics: FirebaseAnalytics? = null

    fun logScreenView(fragment: ScreenFragment) {
        // A simple name holds no dots, so the split keeps it whole. Only a class with no simple
        // name, such as an anonymous one, falls back to the class's toString.
        val screenName = fragment::class.simpleName
            ?.split(".")
            ?.last()
            ?: fragment::class.toString()

        firebaseAnalytics?.logEvent(
            "fragment_screen_open",
            bundleOf(
                FirebaseAnalytics.Param.SCREEN_NAME to screenName,
            ),
        )
    }
}
