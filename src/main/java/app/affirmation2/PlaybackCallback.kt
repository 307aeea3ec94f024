/*
 * Maps one input to one output for a PlayerViewModel, and the kind fixed at construction picks the
 * branch, so one class serves as several callbacks. Kinds 0 and 3 and the fallback unwrap a
 * ResultWrapper: 0 reports an error and refreshes, 3 stores the selected track, and the fallback
 * turns a wrapped track into a Single. Kind 4 stops playback, kind 6 passes a track list to
 * loadSections, and kind 7 turns a track list into TrackItem rows.
 */
package app.affirmation2

import com.teltenor.up.R
import com.teltenor.up.manager.PlaylistManager
import model.PlaybackTrack
import app.common.ResultWrapper
import io.reactivex.rxjava3.core.Single
import model.fileUri
import model.id
import model.isDownloaded
import model.remoteUrl
import ui.TrackItem

class PlaybackCallback(
    val owner: PlayerViewModel,
    val kind: Int
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        // Each branch casts p1 to the type it expects, so the kind sets what the caller must pass;
        // a mismatched input throws ClassCastException.
        return when (kind) {
            0 -> {
                // A null value means no error. The refresh runs in both cases, after any error has
                // been shown.
                val error = (p1 as ResultWrapper<*>).value as Throwable?
                if (error != null) {
                    owner.showError(error)
                }
                PlayerViewModel.refresh(owner)
                Unit
            }

            /* parked: kinds 1 and 2 until the premium state's PlayerTask kind 0 is in the build
            1 -> {
                val hasPremium = p1 as Boolean
                if (!hasPremium) {
                    // Without premium, a PlayerTask of kind 0 runs; with premium the shared
                    // completable U6.f_2.a is returned.
                    U6.d_2(PlayerTask(owner, 0), 2)
                } else {
                    U6.f_2.a
                }
            }

            2 -> {
                owner.stopPlayback()
                Unit
            }
            */

            3 -> {
                val track = (p1 as ResultWrapper<*>).value as PlaybackTrack?
                if (track != null) {
                    // A null track leaves the current selection as it is.
                    owner.dataProvider.setSelectedTalveLia(track)
                }
                Unit
            }

            4 -> {
                owner.stopPlayback()
                Unit
            }

            /* parked: kind 5 until releaseAll is in the build
            5 -> {
                PlayerViewModel.releaseAll(owner)
                Unit
            }
            */

            6 -> {
                // Whatever loadSections returns becomes this callback's result.
                owner.loadSections(p1 as List<PlaybackTrack>)
            }

            7 -> {
                val tracks = p1 as List<PlaybackTrack>
                // Builds one TrackItem per track, in list order.
                tracks.map { track ->
                    val owner = owner
                    val trackItem = owner.trackTextResolver
                    val playing = track == owner.dataProvider.selectedTalveLia
                    val current = track == owner.currentTalveLia
                    val pending = owner.pendingTracks.contains(track)
                    val premium = owner.premiumRepository.isPremium()
                    val allowed = owner.canPlay(track)
                    // A null or empty name falls back to the current_track string.
                    val trackName = track.name.orEmpty().ifEmpty { trackItem.resources.getString(R.string.current_track) }
                    // The first rule that matches wins. A remote track that is not downloaded and
                    // not pending shows the download icon even if it is selected, and a pending
                    // track gets no icon. Example: a selected, downloaded, not pending track gets
                    // ic_speaker2.
                    val statusIcon = when {
                        track.remoteUrl != null && !track.isDownloaded() && !pending -> R.drawable.ic_download
                        playing && !pending -> R.drawable.ic_speaker2
                        !playing && !pending -> R.drawable.ic_speaker
                        else -> null
                    }
                    // The default track shows the download flag even while it is pending.
                    val showDownload = (!pending && track.isDownloaded()) || track == PlaylistManager.s_defaultTalveLia
                    // Premium-only tracks are visible only to premium users.
                    val isVisible = premium || !track.isPremium
                    val trackId = track.id
                    // A track without a file URI gets an empty path. TrackMatchHandler matches
                    // local tracks by this path.
                    val trackUri = track.fileUri?.path.orEmpty()
                    // The fifth argument is true only for a pending track that canPlay rejects.
                    TrackItem(
                        trackUri,
                        trackId,
                        trackName,
                        current,
                        pending && !allowed,
                        showDownload,
                        statusIcon,
                        isVisible,
                        allowed
                    )
                }
            }

            else -> {
                // A wrapped null track passes through as Single.just of the same wrapper;
                // otherwise prepareTrack supplies the Single.
                val wrappedTrack = p1 as ResultWrapper<*>
                val track = wrappedTrack.value as PlaybackTrack?
                if (track != null) owner.prepareTrack(track) else Single.just(wrappedTrack)
            }
        }
    }

}
