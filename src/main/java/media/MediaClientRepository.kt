package media

import android.app.Application
import android.content.ComponentName
import android.support.v4.media.MediaBrowserCompat
import app.billing.AppServiceContainer
import com.teltenor.up.br.PlayerService

/**
 * The screens' client of the player service: a media browser that connects while the tab host is
 * started.
 */
class MediaClientRepository(
    val sessionHolder: MediaSessionHolder,
    val serviceContainer: AppServiceContainer,
    val application: Application
) {
    /**
     * Built once per repository with a plain connection callback, so connection results are not
     * acted on here.
     */
    val browser: MediaBrowserCompat = MediaBrowserCompat(
        application,
        ComponentName(application, PlayerService::class.java),
        MediaBrowserCompat.ConnectionCallback(),
        null
    )

    fun connect() {
        // connect() may only be called on a disconnected browser; a browser that is already
        // connected is left as it is.
        if (!browser.isConnected) {
            browser.connect()
        }
    }

    companion object {
        @JvmStatic
        fun create(
            sessionHolder: MediaSessionHolder,
            serviceContainer: AppServiceContainer,
            application: Application
        ) = MediaClientRepository(sessionHolder, serviceContainer, application)
    }
}
