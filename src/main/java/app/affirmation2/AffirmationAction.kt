package app.affirmation2

import app.affirmation3.Affirmation
import app.affirmation2.FunctionAdapter as RxLambdaAdapter
import app.affirmation2.ResultMapper as ChainedFunction
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import viewmodels.ViewModelSupplier as ViewModelCallable
import android.net.Uri
import app.common.ResultWrapper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.exceptions.Exceptions
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import org.reactivestreams.Subscription
/* parked: the imports as written, for the kinds parked below (their classes exist nowhere yet)
import android.net.Uri
import app.common.MessageEvent
import app.common.ResultWrapper
import app.data.Affirmation
import app.data.ErrorCheckpoint
import app.data.ErrorFailure
import app.data.ErrorSignal
import app.data.ErrorUpdate
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlin.NoWhenBranchMatchedException
*/

/**
 * One function object that carries out one of several view model steps, picked by [kind].
 */
class AffirmationAction(val viewModel: PlaybackViewModel, val kind: Int) : Function1<Any?, Any?> {
    /**
     * Each branch casts its argument to the type that kind expects, so a mismatched kind and
     * argument throws ClassCastException before any work is done.
     */
    override fun invoke(p1: Any?): Any? {
        val b = viewModel
        return when (kind) {
            0 -> {
                p1 as List<*>
                b.updateLabels()
                Unit
            }
            1 -> {
                val affirmationToRecord = p1 as Affirmation
                val task = AffirmationTask(b, affirmationToRecord, 0)
                val record = task
                val source = Single.fromCallable(ViewModelCallable(b, 4))
                val chained = ChainedFunction(record, 1)
                @Suppress("UNCHECKED_CAST")
                source.flatMapCompletable(RxLambdaAdapter(chained, 16) as io.reactivex.rxjava3.functions.Function<Any, Completable>)
            }
            /* parked: kinds 2-17 and the default, whose classes (AffirmationSaver, ViewModelAction, the
               player repository and volume settings ...) exist nowhere yet
            2 -> {
                // A null message is skipped, so no empty error event is posted.
                val message = (p1 as ResultWrapper<*>).value as String?
                if (message != null) {
                    ViewModelSupport.postEvent(b.errorEvent, message)
                }
                Unit
            }
            3 -> {
                val result = p1 as ResultWrapper<*>
                val affirmation = result.value as Affirmation?
                if (affirmation != null) {
                    b.playTrack(affirmation)
                }
                Unit
            }
            4 -> {
                val affirmation = p1 as Affirmation
                val source = Y6.b_2(ViewModelCallable(b, 6), 2)
                val mapper = RxLambdaAdapter(ResultMapper(8), 28)
                val mapped = Y6.g_2(source, mapper, 1)
                val task = AffirmationTask(affirmation, b)
                U6.b_2(4, mapped, RxLambdaAdapter(task, 17))
            }
            */
            5 -> {
                p1 as Unit
                b.updateLabels()
                Unit
            }
            6 -> {
                p1 as Subscription
                b.stopPlaying()
                Unit
            }
            7 -> {
                val error = (p1 as ResultWrapper<*>).value as Throwable?
                if (error != null) {
                    b.showError(error)
                }
                Unit
            }
            /* parked: kinds 8 and 9 (see above)
            8 -> {
                p1 as Unit
                b.updateLabels()
                Unit
            }
            9 -> {
                val result = p1 as ResultWrapper<*>
                // An empty result is passed on unchanged; only a present value triggers the action
                // and the availability check that may preload.
                if (result.value != null) {
                    val action = U6.d_2(ViewModelAction(b, 2), 2)
                    val availability = android.support.v4.media.session.x_2.v(b.cloudAccount)
                    val upload = U6.b_2(4, availability, RxLambdaAdapter(AffirmationAction(b, 12), 29))
                    U6.b_2(0, action, upload).a(L6.o_2.a(result))
                } else {
                    L6.o_2.a(result)
                }
            }
            */
            10 -> {
                val affirmationToPlay = p1 as Affirmation
                // With premium tracks present the view model only reloads and starts no playback,
                // yet the caller still gets a completed completable.
                if (b.isPlaying) {
                    b.stopPlaying()
                } else {
                    // Earlier subscriptions and jobs are cleared first so that only one playback
                    // observer and its jobs stay live.
                    val reference: Disposable? = b.observerReference
                    if (reference != null) {
                        (reference as Disposable).dispose()
                    }
                    val trackJob = b.trackJob
                    if (trackJob != null) {
                        trackJob.dispose()
                    }
                    val selectionJob = b.selectionJob
                    if (selectionJob != null) {
                        selectionJob.dispose()
                    }
                    // The state subscription is made once and kept in playbackJob, so later calls
                    // reuse it instead of subscribing again.
                    if (b.playbackJob == null) {
                        val states = b.playerRepository.observeState().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        val onSubscribe = RxLambdaAdapter(AffirmationAction(b, 6), 13)
                        val onNext = RxLambdaAdapter(AffirmationAction(b, 7), 14)
                        val onError = Consumer<Throwable>(b::showError)
                        val subscriber: Disposable
                        // Anything but a NullPointerException is reported and handed on wrapped in one
                        try {
                            subscriber = states.doOnSubscribe(onSubscribe).subscribe(onNext, onError)
                        } catch (e: NullPointerException) {
                            throw e
                        } catch (e: Throwable) {
                            Exceptions.throwIfFatal(e)
                            RxJavaPlugins.onError(e)
                            // Only a NullPointerException may escape subscribe, so any other
                            // failure is reported and then rethrown inside one with the real error
                            // as its cause.
                            val error = NullPointerException("Actually not, but can't throw other exceptions due to RS")
                            error.initCause(e)
                            throw error
                        }
                        // playbackJob is set only after subscribing succeeds, so a failed
                        // subscribe leaves it null and the next call tries again.
                        b.playbackJob = subscriber
                    }
                    val uri: Uri? = affirmationToPlay.getRecordingUri()
                    val playback: Flowable<Unit>
                    // Without an audio URI playback is an empty source, so the result step never
                    // runs for it.
                    if (uri == null) {
                        playback = Flowable.empty<Unit>()
                    } else {
                        val voice = b.voiceSettings.observeVoiceVolume()
                        val music = b.musicSettings.observeMusicVolume()
                        val combined = Flowable.combineLatest(voice, music, BiFunction(::Pair))
                        // Voice and music volume are joined and only the first pair is taken, so
                        // playback starts with the volumes current at that moment.
                        val first = combined.take(1)
                        // The recording plays at the stored voice volume (0-100); when it ends the
                        // view model stops as on a second press.
                        val onVolumes = Function<Pair<Int, Int>, Unit> { (voice, _) ->
                            b.isPlaying = true
                            b.playerRepository.play(uri, voice / 100f, b::stopPlaying)
                        }
                        playback = first.map(onVolumes)
                    }
                    val scheduled = playback.subscribeOn(Schedulers.io())
                    val onResult = RxLambdaAdapter(AffirmationAction(b, 5), 11)
                    val observer = scheduled.subscribe(onResult, b::showError)
                    // The observer is kept so the next play request can dispose of it first.
                    b.observerReference = observer
                }
                Completable.complete()
            }
            /* parked: kinds 11-17 and the default (see above)
            11 -> {
                p1 as Throwable
                AffirmationViewModel.releaseAll(b)
                Unit
            }
            12 -> {
                val isAvailable = p1 as Boolean
                // An unavailable cloud account yields a completed completable, so the chain goes
                // on without a preload.
                var completable: L6.a_2 = U6.f_2.a
                if (isAvailable) {
                    val preload = b.preloader.preload()
                    val onSubscribe = RxFunctionAdapter(AffirmationAction(b, 15), 5)
                    val peeked = U6.j_2(preload, onSubscribe, R6.c_2.b)
                    completable = U6.b_2(1, peeked, ViewModelAction(b, 6))
                }
                completable
            }
            13 -> {
                p1 as N6.b_2
                b.playbackSubscribed = true
                b.updateLabels()
                Unit
            }
            14 -> {
                val update = p1 as ErrorUpdate
                if (update is ErrorFailure) {
                    b.showError(update.error)
                } else {
                    // Any update other than a failure, checkpoint or signal is rejected with
                    // NoWhenBranchMatchedException.
                    if (update != ErrorCheckpoint && update != ErrorSignal) {
                        throw NoWhenBranchMatchedException()
                    }
                    // The limit message is skipped only when exactly one premium affirmation
                    // exists and nothing has played yet; state is refreshed either way.
                    if (b.affirmationManager.countPremium() != 1 || b.playCount != 0) {
                        val source = Y6.b_2(ViewModelCallable(b, 6), 2)
                        val mapper = RxLambdaAdapter(ResultMapper(8), 28)
                        val mapped = Y6.g_2(source, mapper, 1)
                        val message = RxFunctionAdapter(AffirmationAction(b, 17), 6)
                        ViewModelSupport.launchSingle(
                            b, Y6.g_2(mapped, message, 1), null, false, false, AffirmationAction(b, 16), 5
                        )
                    }
                    b.refreshState()
                }
                U6.f_2.a
            }
            15 -> {
                p1 as N6.b_2
                b.loadingState.i(true)
                Unit
            }
            16 -> {
                val message = p1 as String
                // An active screen shows the message as a toast at once; otherwise it is kept as
                // an event for later.
                if (b.uiState.isActive()) {
                    b.toastMessage.i(MessageEvent(message))
                } else {
                    ViewModelSupport.postEvent(b.messageEvent, message)
                }
                Unit
            }
            17 -> {
                val time = p1 as Int
                // A limit of exactly three minutes is shown in minutes, any other in seconds
                if (time == 180000) {
                    b.formatString(2131952112, TimeUnit.MILLISECONDS.toMinutes(time.toLong()))
                } else {
                    b.formatString(2131952111, TimeUnit.MILLISECONDS.toSeconds(time.toLong()))
                }
            }
            else -> {
                // Every kind not listed above lands here, so the argument must be a List.
                val list = p1 as List<*>
                val saver = AffirmationSaver(false, b, AffirmationAction(b, 4))
                val source = Y6.b_2(ViewModelCallable(b, 4), 2)
                val chained = ChainedFunction(saver, 1)
                U6.b_2(4, source, RxLambdaAdapter(chained, 16)).a(L6.o_2.a(list))
            }
            */
            else -> throw IllegalStateException("AffirmationAction kind $kind is not in the build yet")
        }
    }
}
