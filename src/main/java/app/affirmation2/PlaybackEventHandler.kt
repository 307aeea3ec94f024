/*
 * Turns stream events of a PlaybackViewModel into reactions chosen by caseIndex: clearing or
 * storing the playlist, arming an auto-stop timer, loading a track, starting or stopping playback
 * when status and mode change, and wrapping a notification. Most branches read settings from the
 * owner's preferenceStore and build chains from the owner's mediaPlayer and cloudStore.
 * Long-running chains are kept in metadataSubscription, loadSubscription or nextSubscription, and
 * a branch calls c() on the stored one before replacing it. Branches 2, 3 and 7 are reused inside
 * branch 4, and the else branch is reused inside branch 5.
 */
package app.affirmation2

import android.app.Notification
import android.net.Uri
import app.adapter.FunctionAdapter
import app.callback.CompletionAction
import app.data.RepositoryAction
import app.data.TrackLoader
import app.history.StartTimeAction
import app.media.SessionClock
import app.model.PlaybackMode
import app.model.PlaybackStatus
import app.model.PlayingMode
import app.model.SelectionState
import app.model.Status
import app.model.Track
import app.notification.NotificationCallable
import app.util.NotificationEvent
import app.util.OptionalValue

/**
 * Each instance is bound to one branch for its lifetime. Unknown caseIndex values fall to the else
 * branch and expect a List.
 */
class PlaybackEventHandler(
    val owner: PlaybackViewModel,
    val caseIndex: Int
) : Function1<Any, Any> {
    override fun invoke(p1: Any): Any {
        when (caseIndex) {
            0 -> {
                (p1 as Throwable)
                // The error itself is ignored; only the stored playlist is dropped.
                owner.playlist = null
                return Unit
            }
            1 -> {
                (p1 as OptionalValue)
                // The OptionalValue content is not used; the result depends only on the current
                // audio step.
                return W6.b_2(0, owner.mediaPlayer.getAudioStep(), X6.t_2(Unit))
            }
            2 -> {
                (p1 as N6.b_2)
                with(owner) {
                    // A missing key reads as 0, so no timer runs unless a positive value was
                    // saved. A saved 600000 is passed to L6.a_2.h, while 0 or -5 only clears the
                    // current subscription.
                    val timeoutMs: Long = preferenceStore.preferences.getLong("AUTO_STOP_TIMER_KEY", 0L)
                    if (timeoutMs <= 0) {
                        metadataSubscription?.c()
                        metadataSubscription = null
                    } else {
                        val timer: L6.a_2 = L6.a_2.h(timeoutMs).g(g7.f_2.b)
                        // Errors go to logError through a DelegatingHandler, whose accept forwards
                        // to the delegate for any index; PlaybackAction(this, 5) is the other
                        // handler.
                        val observer = T6.b_2(
                            DelegatingHandler(
                                BoundMethodReference(
                                    1, this, PlaybackViewModel::class.java, "logError",
                                    "logError(Ljava/lang/Throwable;)V", 0, 24
                                ),
                                1
                            ),
                            PlaybackAction(this, 5)
                        )
                        timer.e(observer)
                        // The old subscription is released only after the new one is subscribed,
                        // so only the newest timer stays in the field.
                        metadataSubscription?.c()
                        metadataSubscription = observer
                    }
                    return Unit
                }
            }
            3 -> {
                val cloudStore = owner.cloudStore
                val track = p1 as Track
                // A track needs both isValid and a non-null uri to be loaded directly. If either
                // check fails, it takes the duration path below.
                if (track.isValid) {
                    val uri: Uri? = track.uri
                    if (uri != null) {
                        return cloudStore.load(uri, true)
                    }
                }
                // Fall back to loading the track by its duration
                return U6.b_2(
                    4,
                    Y6.b_2(TrackLoader(track.duration, cloudStore), 0),
                    FunctionAdapter(LoadFunction(cloudStore, true), 29)
                )
            }
            4 -> {
                // The cast checks only the Pair class; the component types are not verified.
                val (status, track) = p1 as Pair<PlaybackStatus, PlaybackMode>
                with(owner) {
                    // Only this status and mode pair gets the volume dip. The dip uses integer
                    // division: with the defaults 50 and 40, the lowered volumes are 10 and 8, and
                    // a setting below 5 lowers to 0.
                    if (status == Status.PLAYING && track == PlayingMode.INSTANCE) {
                        // Lower both volumes, wait a second, then restore them
                        val lowered = U6.b_2(
                            0,
                            mediaPlayer.volume(preferenceStore.preferences.getInt("AFFIRMATION_VOLUME_KEY", 50) / 5),
                            cloudStore.volume(preferenceStore.preferences.getInt("BACKGROUND_MUSIC_VOLUME_KEY", 40) / 5)
                        )
                        val delayed = U6.b_2(0, lowered, L6.a_2.h(1000L))
                        val affirmationRestored = U6.b_2(
                            0,
                            delayed,
                            mediaPlayer.volume(preferenceStore.preferences.getInt("AFFIRMATION_VOLUME_KEY", 50))
                        )
                        val volumeChain: L6.a_2 = U6.b_2(
                            0,
                            affirmationRestored,
                            cloudStore.volume(preferenceStore.preferences.getInt("BACKGROUND_MUSIC_VOLUME_KEY", 40))
                        ).g(g7.f_2.b)
                        val observer = T6.b_2(
                            ConsumerAdapter(
                                BoundMethodReference(
                                    1, this, PlaybackViewModel::class.java, "logError",
                                    "logError(Ljava/lang/Throwable;)V", 0, 13
                                ),
                                24
                            ),
                            PlaybackAction(this, 3)
                        )
                        volumeChain.e(observer)
                        // Calling c() on the previous loadSubscription keeps one volume chain at a
                        // time. This assignment also makes the loadSubscription check below false
                        // within the same call.
                        loadSubscription?.c()
                        loadSubscription = observer
                    }

                    // Playback starts only with PlayingMode.INSTANCE and a status other than
                    // PAUSED or STOPPED. Every other combination stops it, including PLAYING with
                    // another mode.
                    if (status == Status.PAUSED || status == Status.STOPPED || track != PlayingMode.INSTANCE) {
                        stopPlayback()
                    } else {
                        // stopSubscribe starts as U6.f_2.a and gets extra steps only while started
                        // is false.
                        var stopSubscribe: L6.a_2 = U6.f_2.a
                        if (!started) {
                            // This step is skipped whenever a volume chain is stored, for example
                            // right after the block above, so the full background volume is not
                            // set by both.
                            if (loadSubscription == null) {
                                stopSubscribe = cloudStore.volume(
                                    preferenceStore.preferences.getInt("BACKGROUND_MUSIC_VOLUME_KEY", 40)
                                )
                            }
                            // Branch 3 supplies the track-loading step. DelegatingHandler index 2
                            // casts its result to Completable, so both of branch 3's return values
                            // must be Completables.
                            val prepare = U6.b_2(
                                4,
                                Y6.b_2(PlaybackCallable(this, 0), 2),
                                DelegatingHandler(PlaybackEventHandler(this, 3), 2)
                            )
                            stopSubscribe = U6.b_2(0, prepare, stopSubscribe)
                        }

                        // Branch 2 is attached here, so the auto-stop preference is read when that
                        // handler is invoked, not while this chain is built.
                        val loadingChain = U6.j_2(
                            PlaybackViewModel.createLoadingChain(this),
                            DelegatingHandler(PlaybackEventHandler(this, 2), 0),
                            R6.c_2.b
                        )
                        val repository = metadataRepository
                        // The timestamp is taken now, while the chain is built, and captured in
                        // StartTimeAction. holder.value must be a SessionClock, or the cast
                        // throws.
                        val startTime = (repository.holder.value as SessionClock).snapshot().timestamp
                        val withStartTime = U6.b_2(0, loadingChain, U6.d_2(StartTimeAction(repository, startTime), 2))
                        // Build the notification and post it to the playback state
                        val notificationStep = U6.d_2(
                            Y6.e_2(
                                Y6.g_2(
                                    Y6.b_2(NotificationCallable(analytics, 4), 2),
                                    DelegatingHandler(PlaybackEventHandler(this, 7), 5),
                                    1
                                ),
                                DelegatingHandler(
                                    BoundMethodReference(
                                        1, playbackStateLiveData, androidx.lifecycle.D_2::class.java, "postValue",
                                        "postValue(Ljava/lang/Object;)V", 0, 14
                                    ),
                                    6
                                ),
                                1
                            ),
                            4
                        )
                        val withNotification = U6.b_2(0, withStartTime, notificationStep)
                        val withAction = U6.b_2(0, withNotification, U6.d_2(PlaybackAction(this, 4), 2))
                        val withMusic = U6.b_2(0, withAction, stopSubscribe)
                        // cloudStore.stop() and mediaPlayer.stop() are called while the chain is
                        // built; what goes into the chain is the value each one returns.
                        val withCloudStop = U6.b_2(0, withMusic, cloudStore.stop())
                        runCompletable(U6.b_2(0, withCloudStop, mediaPlayer.stop()), ResetHandler(this, 1))
                    }
                    return Unit
                }
            }
            5 -> {
                (p1 as N6.b_2)
                with(owner) {
                    // The loaded playlist goes to the else branch through DelegatingHandler index
                    // 8, which casts that branch's result to Completable.
                    val nextChain: L6.a_2 = U6.b_2(
                        4,
                        playlistSource.load(),
                        DelegatingHandler(PlaybackEventHandler(this, 8), 8)
                    ).g(g7.f_2.b)
                    val observer = T6.b_2(
                        DelegatingHandler(
                            BoundMethodReference(
                                1, this, PlaybackViewModel::class.java, "logError",
                                "logError(Ljava/lang/Throwable;)V", 0, 16
                            ),
                            9
                        ),
                        PlaybackAction(this, 8)
                    )
                    nextChain.e(observer)
                    // As with the other subscriptions, the old one's c() is called only after the
                    // new observer is subscribed.
                    nextSubscription?.c()
                    nextSubscription = observer
                }
                return Unit
            }
            6 -> {
                val selectionState = p1 as SelectionState
                // An empty selection triggers RepositoryAction 1 as a separate run, but it is
                // still stored as the playlist below.
                if (selectionState.selection.isEmpty()) {
                    owner.runCompletable(
                        U6.d_2(RepositoryAction(owner.metadataRepository, 1), 2),
                        CompletionAction(17)
                    )
                }
                owner.playlist = selectionState
                return Unit
            }
            7 -> {
                val notification = p1 as Notification
                // Branch 4 uses this branch to turn the notification it builds into an event.
                return NotificationEvent(Pair(notification, 145))
            }
            else -> {
                // Reached with caseIndex 8 from branch 5 and with any unknown index. A list whose
                // size equals parallelism already triggers RepositoryAction 3, one item fewer
                // yields U6.f_2.a, and input that is not a List throws ClassCastException.
                return (p1 as List<*>).run {
                    if (size >= PlaybackViewModel.parallelism) U6.d_2(RepositoryAction(owner.metadataRepository, 3), 2)
                    else U6.f_2.a
                }
            }
        }
    }
}
