package app.tracking

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri

class UriPlayabilityChecker(
    applicationContext: Context,
) {
    private val context: Context = applicationContext

    /**
     * We attempt to set up a media player with this [Uri], and rescue in case we
     * fail for any reason.
     */
    fun canPlay(uri: Uri?): Boolean {
        if (uri == null) {
            return false
        }

        var isOk = true

        val player = MediaPlayer()

        // Any failure setting the source marks the Uri unplayable; the player is never prepared or
        // started.
        runCatching {
            player.setDataSource(context, uri)
        }.onFailure {
            isOk = false
        }

        // The player is always released, and a release failure leaves the result unchanged.
        runCatching {
            player.release()
        }

        return isOk
    }

    companion object {
        val emptyUri: Uri = Uri.Builder().build()
    }
}
