package selection

import app.affirmation2.LambdaAdapter
import app.affirmation2.PlayerTask
import app.affirmation2.PlayerViewModel
import app.affirmation2.TrackSelectionHandler
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Supplier
import model.PlaybackStatus
import model.PlaybackTrack
import ui.TrackItem

/**
 * Kind 8, a preview tap: the preview that plays stops; a row other than the one that played has
 * its track played through TrackSelectionHandler kind 1 on each status of the audio focus.
 * A step of TrackMatchHandler kind 0.
 */
class TrackSelectionTask(
    val trackItem: TrackItem,
    val owner: PlayerViewModel,
    val track: PlaybackTrack,
    val kind: Int
) : Supplier<Observable<Any>> {
    /**
     * Stops the playing preview before anything else, so a tap on the row that was previewing ends
     * with nothing playing.
     */
    override fun get(): Observable<Any> {
        PlayerTask(owner, 1).run()
        // That row only stops its preview. The task emits one item so the chain still continues.
        if (trackItem.isPreviewing) return Observable.just(Unit)
        val play = LambdaAdapter(TrackSelectionHandler(owner, track), 9)
        // The play step runs once for each audio focus status that requestFocus emits.
        return owner.mediaPlayer.requestFocus().concatMapSingle(play as Function<PlaybackStatus, Single<Any>>)
    }
}
