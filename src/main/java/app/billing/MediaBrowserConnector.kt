package app.billing

import android.support.v4.media.MediaBrowserCompat
import io.reactivex.rxjava3.functions.Action

/** Closes the screens' media browser's connection to the player service (PrimaryFragment's onStop). */
class MediaBrowserConnector(val session: MediaBrowserCompat) : Action {
    override fun run() {
        if (session.isConnected) {
            session.disconnect()
        }
    }
}
