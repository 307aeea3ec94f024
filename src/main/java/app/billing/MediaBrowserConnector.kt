package app.billing

import android.support.v4.media.MediaBrowserCompat
import io.reactivex.rxjava3.functions.Action

/** Connects the screens' media browser to the player service. */
class MediaBrowserConnector(val session: MediaBrowserCompat) : Action {
    override fun run() {
        if (!session.isConnected) {
            session.connect()
        }
    }
}
