package app.affirmation2

/* parked until their classes are in the build (kinds 1-10, 13-16, 18-20, 22-28 and the default):
import actions.RequestErrorHandler
import actions.ServiceCommand
import androidx.core.os.bundleOf
import calls.CallAdapter
import consumers.InitialiseRootStoreHandler
import handlers.AnalyticsController
*/
import app.billing.SettingsSyncFlows
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.FunctionReferenceImpl
/* parked:
import model.Initiative
import model.OpGroup
import model.PlayFavorite
import model.PlayPlaylist
import model.PlayerCommand
import model.PlayerCommands
import processing.SequentialProcessor
import processing.SequentialTask
import service.QueueService
import service.ServiceVolumeController
import state.ScreenState
*/
import timber.log.Timber

/**
 * Adapts one bound function reference to a Function1, choosing the target from kind; the
 * FunctionReferenceImpl fields keep the reference's identity for equality and reflection.
 */
class BoundFunctionReference(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val kind: Int
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), Function1<Any?, Any?> {

    // Each kind is one bound function reference sharing this class.
    override fun invoke(o: Any?): Any? {
        // Each case casts receiver and argument to the exact types its reference was built for, so
        // a kind paired with another receiver fails with ClassCastException.
        when (kind) {
            // Only kinds 0, 11, 12, 17 and 21 have cases; any other kind leaves the when and
            // throws IllegalStateException. Kind 0 logs the throwable at error level on the
            // Timber.Forest receiver, reaching every planted tree.
            0 -> {
                (receiver as Timber.Forest).e(o as Throwable)
                // Unit satisfies the Function1 return; logging yields no value.
                return Unit
            }

            /* parked: kinds 1-3 call BaseViewModel.onError, which the build names showError: kind 1
            1 -> {
                (receiver as BaseViewModel).onError(o as Throwable)
                return Unit
            }
            */

            // Kinds with identical bodies stay separate because each stands for its own reference
            // site, and merging them would change which kind a call site must pass.
            /* parked: kind 2
            2 -> {
                (receiver as BaseViewModel).onError(o as Throwable)
                return Unit
            }
            */

            /* parked: kind 3
            3 -> {
                (receiver as BaseViewModel).onError(o as Throwable)
                return Unit
            }
            */

            /* parked: kind 4
            4 -> {
                // The argument is cast to List and handed on unchecked, so an empty list still
                // produces a task.
                val list = o as List<*>
                val controller = receiver as ListManagementController
                val task = CallAdapter(7, list, controller)
                // The work is wrapped in a deferred task rather than run here, so nothing happens
                // until the returned value is subscribed.
                return Y6.b_2(task, 2)
            }
            */

            /* parked: kind 5
            5 -> {
                val value = o as String
                val controller = receiver as ListManagementController
                val task = CallAdapter(6, controller, value)
                return Y6.b_2(task, 2)
            }
            */

            /* parked: kind 6
            6 -> {
                (receiver as SequentialProcessor).process(o as SequentialTask)
                return Unit
            }
            */

            /* parked: kind 7
            7 -> {
                // Number is widened to Long, so Int and Long arguments both work; a Double would
                // be truncated.
                val longValue = (o as Number).toLong()
                return TimerViewModel.formatTime(receiver as TimerViewModel, longValue)
            }
            */

            /* parked: kind 8
            8 -> {
                val longValue = (o as Number).toLong()
                val viewModel: BaseViewModel = receiver as TimerViewModel
                // The string resource gets whole seconds, so 1999 ms formats as 1 and anything
                // under 1000 ms as 0.
                return viewModel.getString(2131952138, TimeUnit.MILLISECONDS.toSeconds(longValue))
            }
            */

            /* parked: kind 9
            9 -> {
                val longValue = (o as Number).toLong()
                return TimerViewModel.formatTime(receiver as TimerViewModel, longValue)
            }
            */

            /* parked: kind 10
            10 -> {
                val longValue = (o as Number).toLong()
                val viewModel: BaseViewModel = receiver as TimerViewModel
                return viewModel.getString(2131952138, TimeUnit.MILLISECONDS.toSeconds(longValue))
            }
            */

            // Kinds 11 and 12 tell the player of a new volume; the build's ServiceVolumeController is
            // SettingsSyncFlows, whose notify methods send the command to the player service.
            11 -> {
                // The volume is sent as given, with no range check before it is put into the
                // service extra.
                val intValue = (o as Number).toInt()
                // toInt above truncates: 42.9 becomes 42, and a Long outside the Int range keeps
                // only its low 32 bits. The notify call's own result is returned, not Unit.
                return (receiver as SettingsSyncFlows).notifyAffirmationVolumeChanged(intValue)
            }

            // Kind 12 is kind 11 for the background track's volume.
            12 -> {
                // Same conversion as kind 11: a fraction is dropped.
                val intValue = (o as Number).toInt()
                // Returned unchanged, as in kind 11.
                return (receiver as SettingsSyncFlows).notifyBackgroundVolumeChanged(intValue)
            }

            /* parked: kind 13
            13 -> {
                MediaPlayerController2.reportError(receiver as MediaPlayerController2, o as Throwable)
                return Unit
            }
            */

            /* parked: kind 14
            14 -> {
                (receiver as androidx.lifecycle.D_2).i(o as ScreenState)
                return Unit
            }
            */

            /* parked: kind 15
            15 -> {
                MediaPlayerController2.reportError(receiver as MediaPlayerController2, o as Throwable)
                return Unit
            }
            */

            /* parked: kind 16
            16 -> {
                MediaPlayerController2.reportError(receiver as MediaPlayerController2, o as Throwable)
                return Unit
            }
            */

            17 -> {
                (receiver as Timber.Forest).e(o as Throwable)
                // Kind 17 logs exactly as kind 0 does.
                return Unit
            }

            // RESUME and PLAY are compared by equality against fixed commands; any command that is
            // not one of the four handled kinds pauses.
            /* parked: kind 18
            18 -> {
                val command = o as PlayerCommand
                val player = receiver as MediaPlayerController2
                if (command == PlayerCommands.RESUME) {
                    player.resume()
                } else if (command == PlayerCommands.PLAY) {
                    player.play()
                } else if (command is PlayFavorite) {
                    val id = command.id
                    // A favorite or playlist only starts loading when no load subscription exists,
                    // so repeated commands during a load are dropped.
                    if (player.loadSubscription == null) {
                        player.subscribeWith(player.settingsStore.observeFavorites(id), AnalyticsController(17))
                    }
                } else if (command is PlayPlaylist) {
                    val id = command.id
                    if (player.loadSubscription == null) {
                        player.subscribeWith(player.playlistRepository.observeFavorites(id), AnalyticsController(17))
                    }
                } else {
                    player.pause()
                }
                return Unit
            }
            */

            /* parked: kind 19
            19 -> {
                MediaPlayerController2.reportError(receiver as MediaPlayerController2, o as Throwable)
                return Unit
            }
            */

            /* parked: kind 20
            20 -> {
                MediaPlayerController2.reportError(receiver as MediaPlayerController2, o as Throwable)
                return Unit
            }
            */

            21 -> {
                (receiver as Timber.Forest).e(o as Throwable)
                // Kind 21 logs exactly as kinds 0 and 17 do.
                return Unit
            }

            /* parked: kind 22
            22 -> {
                val initiative = o as Initiative
                val player = receiver as MediaPlayerController2
                val settingsStore = player.settingsStore
                val tracks = initiative.tracks
                // An initiative with no tracks is ignored entirely, leaving the current one in
                // place.
                if (!tracks.isEmpty()) {
                    val current = player.current
                    // Replacement is skipped only when a current initiative exists and has no
                    // tracks.
                    if (current == null || !current.tracks.isEmpty()) {
                        player.current = initiative
                        // Settings load for the track at currentIndex, so that index must be
                        // within tracks or this throws.
                        val loadSettings = settingsStore.loadSettings((tracks[initiative.currentIndex] as OpGroup).id, false)
                        val loadSounds = settingsStore.loadSounds()
                        val loadingChain = U6.b_2(0, loadSettings, loadSounds)
                        val volumeChain = MediaPlayerController2.restoreVolume(player)
                        // Loading runs before the volume is restored, and both finish on the
                        // scheduler passed to g.
                        val completable = U6.b_2(0, loadingChain, volumeChain).g(g7.f_2.b)
                        val consumer = InitialiseRootStoreHandler(21)
                        val errorHandler = CachedExceptionMapper(
                            BoundFunctionReference(1, Timber.Forest, Timber.Forest::class.java, "e", "e(Ljava/lang/Throwable;)V", 0, 21),
                            17
                        )
                        val pendingSubscription = T6.b_2(errorHandler, consumer)
                        completable.e(pendingSubscription)
                        // The older pending subscription is cancelled only after the new one has
                        // been subscribed, so a completing previous load cannot overwrite this one
                        // afterwards.
                        val previous = player.pendingSubscription
                        if (previous != null) {
                            previous.c()
                        }
                        player.pendingSubscription = pendingSubscription
                    }
                }
                return Unit
            }
            */

            /* parked: kind 23
            23 -> {
                MediaPlayerController2.reportError(receiver as MediaPlayerController2, o as Throwable)
                return Unit
            }
            */

            /* parked: kind 24
            24 -> {
                MediaPlayerController2.reportError(receiver as MediaPlayerController2, o as Throwable)
                return Unit
            }
            */

            /* parked: kind 25
            25 -> {
                MediaPlayerController2.reportError(receiver as MediaPlayerController2, o as Throwable)
                return Unit
            }
            */

            /* parked: kind 26
            26 -> {
                MediaPlayerController2.reportError(receiver as MediaPlayerController2, o as Throwable)
                return Unit
            }
            */

            /* parked: kind 27
            27 -> {
                val initiative = o as Initiative
                val queueService = receiver as QueueService
                val action = RequestErrorHandler(7, queueService, initiative)
                return U6.d_2(action, 2)
            }
            */

            /* parked: kind 28
            28 -> {
                return BaseCallback.processItems(receiver as BaseCallback, o as Map<*, *>)
            }
            */
        }
        /* parked: the default
        // Unknown kinds fall through to the same handling as kind 28.
        return BaseCallback.processItems(receiver as BaseCallback, o as Map<*, *>)
        */
        throw IllegalStateException("BoundFunctionReference kind $kind is parked")
    }
}
