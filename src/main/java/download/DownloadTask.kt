package download

import app.affirmation2.PlayerViewModel
import io.reactivex.rxjava3.functions.Action
import model.PlaybackTrack

/** Starts a cloud track's download (kind 27: the track a row tap picked). */
class DownloadTask(val kind: Int, val owner: PlayerViewModel, val track: PlaybackTrack) : Action {
    /**
     * Each run calls the owner's download with the same track.
     */
    override fun run() = owner.download(track)
}
