package repository

import android.net.Uri
import player.MediaPlayerHolder
import java.util.concurrent.Callable

/** The Uri of a track that ships as a raw resource, for the player to prepare. */
class TrackIdTask(val trackId: Int, val mediaPlayer: MediaPlayerHolder) : Callable<Uri> {
    /**
     * Resource Uri form: the package name, then the numeric resource id.
     */
    override fun call(): Uri = Uri.parse("android.resource://${mediaPlayer.context.packageName}/$trackId")
}
