package app.affirmation2

import com.teltenor.up.R
import com.teltenor.up.manager.PlaylistManager
import model.PlaybackTrack
import app.common.ResultWrapper
/* parked with kind 1:
import model.PlaybackState
import model.PlaybackStatus
import repository.TrackIdTask
import adapter.TaskAdapter
*/

class TrackSelectionHandler : (Any?) -> Any? {

    val kind: Int
    val track: PlaybackTrack?
    val owner: PlayerViewModel

    /**
     * The argument order of the two constructors chooses the kind: track first gives 0, owner
     * first gives 1.
     */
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
                // When the track is unavailable, it is removed and the user is told before an
                // empty result is returned.
                if (isAvailable) {
                    ResultWrapper(track)
                } else {
                    val trackManager = owner.dataProvider
                    trackManager.removePersonalTalveLia(track)
                    owner.showToast(R.string.track_removed)
                    // If the removed track was the selection, fall back to the default track so
                    // the selection never points at a removed track.
                    if (trackManager.selectedTalveLia == track) {
                        trackManager.setSelectedTalveLia(PlaylistManager.s_defaultTalveLia)
                    }
                    ResultWrapper(null)
                }
            }

            /* parked: kind 1 until the media player holder, PlayerTask and the playback states are in the build
            else -> {
                val status = p1 as PlaybackStatus
                val owner = owner
                var completable: L6.a_2 = U6.f_2.a
                // Only the first READY event starts playback; once currentTrack is set, later
                // READY events do nothing.
                if (status == PlaybackState.READY) {
                    if (owner.currentTrack == null) {
                        val track = track
                        owner.currentTrack = track
                        val mediaPlayer = owner.mediaPlayer
                        val trackId = track!!.rawId
                        // A raw id of 0 or -99 is treated as no raw resource, so playback falls
                        // back to the file Uri.
                        if (trackId != 0 && trackId != -99) {
                            val configure = Y6.b_2(TrackIdTask(trackId, mediaPlayer), 0)
                            val stateAdapter = TaskAdapter(PlayerStateTask(mediaPlayer, false), 29)
                            val prepared = U6.b_2(4, configure, stateAdapter)
                            completable = U6.b_2(0, prepared, mediaPlayer.playPause())
                        } else {
                            val trackUri = track.fileUri
                            if (trackUri != null) {
                                completable = U6.b_2(0, mediaPlayer.playWithUri(trackUri, false), mediaPlayer.playPause())
                            } else {
                                // With neither a raw id nor a Uri, the error is reported and the
                                // empty completable stays in place.
                                w1.c_2.y(
                                    IllegalArgumentException(
                                        "Track: ${track.id} has not contains file Uri or raw Id"
                                    )
                                )
                            }
                        }
                    }
                } else if (status == PlaybackState.INTERRUPTED || status == PlaybackState.BLOCKED) {
                    completable = U6.d_2(PlayerTask(owner, 1), 2)
                }
                // The result always completes with Unit, whichever branch ran.
                W6.b_2(0, completable, X6.t_2(Unit))
            }
            */
            else -> throw IllegalArgumentException("kind $kind")
        }
    }

}
