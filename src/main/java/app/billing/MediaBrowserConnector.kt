package app.billing

import android.support.v4.media.MediaBrowserCompat
import io.reactivex.rxjava3.functions.Action

/** Closes the screens' media browser's connection to the player service (PrimaryFragment's onStop). */
class MediaBrowserConnector(val browser: MediaBrowserCompat) : Action {
    override fun run() {
        // Checked first so a second onStop, after the browser is already disconnected, does
        // nothing.
        if (browser.isConnected) {
            browser.disconnect()
        }
    }
}
