package app.affirmation2

import android.net.Uri
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.functions.Function
import player.MediaPlayerHolder

/** Prepares the track at a Uri in the player ([loop]: over and over). */
class PlayerStateTask(val mediaPlayer: MediaPlayerHolder, val loop: Boolean) : Function<Uri, Completable> {
    /**
     * The Uri comes from upstream; the loop flag is fixed per instance.
     */
    override fun apply(uri: Uri): Completable = mediaPlayer.playWithUri(uri, loop)
}
