package calls

import app.affirmation2.PlayerViewModel
import java.util.concurrent.Callable
import model.PlaybackTrack
import model.id

/**
 * A step of PlayerViewModel.prepareTrack: kind 5 tells whether a track without a
 * file can still play, which a raw resource can (0 and -99 are no raw resource).
 */
class CallAdapter(val kind: Int, val owner: PlayerViewModel, val track: PlaybackTrack) : Callable<Boolean> {
    /**
     * kind and owner are not read here; only the track id decides.
     */
    override fun call(): Boolean = track.id != 0 && track.id != -99
}
