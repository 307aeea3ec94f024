/*
 * Two callbacks bound to one track and a PlayerViewModel. The constructor called sets kind, since
 * both constructors take the same two arguments in swapped order. Kind 0 gets whether the track is
 * still available and either passes it on wrapped, or removes it, tells the user and falls back to
 * the default selection. Kind 1 gets a player status, builds the Completable that starts the track
 * once the player is ready, and returns it as a Single of Unit.
 */
package app.affirmation2

import com.teltenor.up.R
import com.teltenor.up.manager.PlaylistManager
import model.PlaybackTrack
import model.PlaybackState
import model.PlaybackStatus
import repository.TrackIdTask
import app.common.ResultWrapper
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import model.fileUri
import model.id
import model.rawId
import timber.log.Timber

class TrackSelectionHandler : (Any?) -> Any? {

    val kind: Int
    val track: PlaybackTrack?
    val owner: PlayerViewModel

    constructor(track: PlaybackTrack?, owner: PlayerViewModel) {
        kind = 0
        this.track = track
        this.owner = owner
    }

    constructor(owner: PlayerViewModel, track: PlaybackTrack?) {
        kind = 1
        this.owner = owner
        this.track = track
    }

    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                val isAvailable = p1 as Boolean
                val track = track
                if (isAvailable) {
                    ResultWrapper(track)
                } else {
                    val trackManager = owner.dataProvider
                    trackManager.removePersonalTalveLia(track)
                    owner.showToast(R.string.track_removed)
                    // The selection is reset only when the removed track was the selected one.
                    if (trackManager.selectedTalveLia == track) {
                        trackManager.setSelectedTalveLia(PlaylistManager.s_defaultTalveLia)
                    }
                    ResultWrapper(null)
                }
            }

            else -> {
                val status = p1 as PlaybackStatus
                val owner = owner
                // Stays an already complete Completable for any status other than READY,
                // INTERRUPTED or BLOCKED, and when a track is already current.
                var completable: Completable = Completable.complete()
                if (status == PlaybackState.READY) {
                    // Only a READY status while currentTalveLia is null starts a track. The field
                    // is set first, so later READY statuses do nothing.
                    if (owner.currentTalveLia == null) {
                        val track = track
                        owner.currentTalveLia = track
                        val mediaPlayer = owner.mediaPlayer
                        // Kind 1 needs a non-null track here; the !! throws otherwise.
                        val trackId = track!!.rawId
                        // Raw ids 0 and -99 take the file URI path. Any other raw id configures
                        // the player by id, applies PlayerStateTask with false, then toggles play.
                        if (trackId != 0 && trackId != -99) {
                            val configure = Single.fromCallable(TrackIdTask(trackId, mediaPlayer))
                            val stateAdapter = PlayerStateTask(mediaPlayer, false)
                            val prepared = configure.flatMapCompletable(stateAdapter)
                            completable = prepared.andThen(mediaPlayer.playPause())
                        } else {
                            val trackUri = track.fileUri
                            if (trackUri != null) {
                                completable = mediaPlayer.playWithUri(trackUri, false).andThen(mediaPlayer.playPause())
                            } else {
                                // With neither a raw id nor a URI, the error is only logged, the
                                // Completable stays complete and nothing plays.
                                Timber.e(
                                    IllegalArgumentException(
                                        "Track: ${track.id} has not contains file Uri or raw Id"
                                    )
                                )
                            }
                        }
                    }
                } else if (status == PlaybackState.INTERRUPTED || status == PlaybackState.BLOCKED) {
                    // An interrupted or blocked status runs PlayerTask kind 1 as an action.
                    completable = Completable.fromAction(PlayerTask(owner, 1))
                }
                // Emits Unit once the chosen Completable finishes.
                completable.toSingleDefault(Unit)
            }
        }
    }

}
