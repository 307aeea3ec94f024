package app.affirmation2

import actions.CheckedAction
import com.teltenor.up.manager.PlaylistManager
import logging.Logger

/**
 * Starts ([kind] 0) or finishes editing of the personal background tracks.
 */
class SessionRunnable(val owner: TalveLiaViewModel, val kind: Int) : CheckedAction {

    override fun run() {
        when (kind) {
            0 -> {
                // The state is updated before the copy so the editing view appears before the list
                // is filled.
                owner.updateState(Logger(1))
                val tracks = owner.editedTracks
                // Clearing first makes the edited list an exact copy of the stored tracks rather
                // than an append.
                tracks.clear()
                tracks.addAll(owner.backgroundTracksManager.getPersonalBackgroundTracks())
            }

            else -> {
                val tracks = owner.editedTracks
                val manager = owner.backgroundTracksManager
                // Falls back to the default track when the current one was removed
                if (!tracks.contains(owner.trackSource.currentTrack())) {
                    manager.setSelectedTrack(PlaylistManager.DEFAULT_TRACK)
                }
                manager.setPersonalBackgroundTracks(tracks)
                // The list is cleared only after it was stored, so an empty editedTracks means no
                // edit is in progress.
                tracks.clear()
            }
        }
    }
}
