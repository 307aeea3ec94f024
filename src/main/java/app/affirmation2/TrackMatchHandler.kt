/*
 * Two callbacks for a tapped TrackItem, chosen by kind. Any kind other than 0 finds the matching
 * track in a list and returns it wrapped. It returns a wrapped null when no track matches, the
 * track is premium-locked or pending, or it must be downloaded first. Kind 0 takes that kind of
 * wrapper. On null it stops playback; otherwise it makes sure the player state is observed and
 * submits the selection.
 */
package app.affirmation2

import com.teltenor.up.manager.PlaylistManager
import download.DownloadTask
import model.PlaybackTrack
import app.common.ResultWrapper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import model.fileUri
import model.id
import model.remoteUrl
import ui.TrackItem
import app.affirmation2.LambdaAdapter as ConsumerAdapter
import io.reactivex.rxjava3.schedulers.Schedulers
import selection.TrackSelectionTask
import timber.log.Timber

class TrackMatchHandler(
    val owner: PlayerViewModel,
    val trackItem: TrackItem,
    val kind: Int
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                val wrappedTrack = p1 as ResultWrapper<*>
                val track = wrappedTrack.value as PlaybackTrack?
                val owner = owner
                // A null track stops playback, whatever reason the lookup had for returning null.
                if (track == null) {
                    owner.stopPlayback()
                } else {
                    owner.setPendingJob(null)
                    // The player-state subscription is made only once and kept in playbackJob, so
                    // later selections reuse it.
                    if (owner.playbackJob == null) {
                        // The state is observed on the io scheduler and delivered on the main
                        // thread. Each state goes to PlaybackCallback kind 0, and errors are
                        // logged through Timber.
                        val observable = owner.mediaPlayer.observeState().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        val onNext = ConsumerAdapter(PlaybackCallback(owner, 0), 10)
                        val errorReference = BoundFunctionReference(
                            1, Timber.Forest, Timber.Forest::class.java, "e", "e(Ljava/lang/Throwable;)V", 0, 0
                        )
                        val onError = ConsumerAdapter(errorReference, 11)
                        val observer = observable.subscribe(onNext, onError)
                        owner.playbackJob = observer
                    }
                    // The selection is submitted on every call with a track, whether or not a
                    // subscription was just made.
                    owner.submitSelection(TrackSelectionTask(trackItem, owner, track, 8))
                }
                Unit
            }

            else -> {
                val tracks = p1 as List<PlaybackTrack>
                // The first match wins. Local tracks (no remote URL and not the default track)
                // match by file path. Remote tracks and the default track must match both id and
                // name, so a downloaded remote track is not matched by its path.
                val playbackTrack = tracks.firstOrNull { track ->
                    if (track.remoteUrl == null && track != PlaylistManager.s_defaultTalveLia) {
                        track.fileUri?.path == trackItem.trackUri
                    } else {
                        track.id == trackItem.trackId && track.name == trackItem.trackName
                    }
                }
                if (playbackTrack == null) {
                    ResultWrapper(null)
                } else {
                    val owner = owner
                    // The checks run in order, so a premium-locked track opens the premium screen
                    // even if it is also pending or not downloaded.
                    if (playbackTrack.isPremium && !owner.premiumRepository.isPremium()) {
                        owner.openPremiumScreen()
                        ResultWrapper(null)
                    } else if (owner.pendingTracks.contains(playbackTrack)) {
                        ResultWrapper(null)
                    } else if (playbackTrack.remoteUrl != null && playbackTrack.fileUri == null) {
                        val download = DownloadTask(27, owner, playbackTrack)
                        owner.execute(Completable.fromAction(download).subscribeOn(AndroidSchedulers.mainThread()), true)
                        ResultWrapper(null)
                    } else {
                        ResultWrapper(playbackTrack)
                    }
                }
            }
        }
    }
}
