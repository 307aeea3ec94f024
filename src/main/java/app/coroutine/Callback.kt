package app.coroutine

/* parked: the imports as written; the kinds parked below need the classes that are not in the build yet.
import adapter.FunctionWrapper
import analytics.AnalyticsTracker
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.lifecycle.D_2
import binding.HomeBinding
import app.tracking.ScreenTracker
import checks.Checks
import com.teltenor.up.R
import com.teltenor.up.data.datastore.DataStoreRepository
import com.teltenor.up.manager.AffirmationStore
import completable.CombinedTask
import completable.Deferred
import dialog.LoadingDialogController
import errors.FatalErrors
import affirmation.screens.HomeFragment
import logging.Logger
import logging.Logging
import app.ui.dispatch.ResultMapper
import model.AffirmationItem
import model.ButtonState
import model.PurchaseResult
import model.TrackItem
import observer.CallbackObserver
import app.affirmation3.IconOption
import app.affirmation3.ImageOption
import app.affirmation3.ResourceBase
import app.affirmation3.SourceTypeSelection
import paging.PageSource
import reactive.SingleFactory
import app.backpress.BackReference
import app.billing.FirebaseAuthSession
import app.billing.MultiTypeCallback
import repository.SettingsMapper
import app.billing.SettingsSyncFlows
import scheduler.SchedulerHolder
import single.CallableTask
import single.ChainedTask
import single.FlatMapTask
import source.PageSourceHolder
import store.StoreEntry
import store.ViewModelStoreProvider
import stream.EachObserver
import stream.IntervalStream
import app.dispatch.MultiTask
import util.ErrorHandler
import util.ViewUtils
import app.affirmation2.ActionAdapter
import app.affirmation2.AffirmationCallback
import app.affirmation2.AffirmationViewModel
import app.affirmation2.AffirmationViewModel2
import app.affirmation2.TalveLiaViewModel
import app.affirmation2.BaseViewModel
import viewmodel.ChainPair
import app.affirmation2.DelegatingHandler
import app.affirmation2.FunctionAdapter
import app.affirmation2.BoundFunctionReference
import app.affirmation2.HashtagEditor
import app.affirmation2.ItemRemovalRunnable
import app.affirmation2.LambdaAdapter
import viewmodel.PlaybackAction
import java.util.concurrent.Callable
import app.affirmation2.PlaybackCallback
import viewmodel.PlaybackViewModel
import viewmodel.PurchaseCallback
import app.affirmation2.PurchaseMapper
import app.affirmation2.PurchaseViewModel
import viewmodel.RecordingTask
import app.affirmation2.RecordingViewModel
import app.affirmation2.SelectionAction
import app.affirmation2.SettingsTask
import app.affirmation2.SubscriptionPlaybackViewModel
import app.affirmation2.ViewModelFunction
import java.util.concurrent.TimeUnit
*/
import affirmation.screens.HomeFragment
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.lifecycle.MutableLiveData
import app.util.ViewUtils
import com.teltenor.up.R
import databinding.AffirmationBinding
import kotlin.jvm.internal.FunctionReferenceImpl
import app.affirmation2.DelegatingHandler
import app.affirmation2.FunctionAdapter
import app.affirmation2.PurchaseResultHandler as PurchaseCallback
import app.affirmation2.PurchaseViewModel
import app.affirmation2.RecordingViewModel
import com.teltenor.up.domain.model.PlayerStatus
import app.ui.dispatch.ResultMapper
import app.affirmation2.AffirmationViewModel2
import app.affirmation2.BaseViewModel
import app.affirmation3.SourceTypeSelection
import com.teltenor.up.manager.AffirmationStore
import app.affirmation2.SelectionAction
import app.billing.SettingsSyncFlows
import app.dispatch.MultiTask
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import model.PlanItem as PurchaseResult
import timber.log.Timber
import app.affirmation2.LambdaAdapter
import app.affirmation2.PlaybackCallback
import app.affirmation2.SubscriptionPlaybackViewModel
import app.affirmation2.TrackMatchHandler as ChainPair
import ui.TrackItem
import app.affirmation2.HashtagEditor
import app.affirmation2.PlaybackViewModel
import java.util.concurrent.Callable

// Function reference whose target is selected by [kind].
class Callback(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val kind: Int
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), Function1<Any?, Any?> {

    /**
     * The dispatch is on kind. Each branch casts the receiver and the argument to the types that
     * kind expects, so a wrong pairing fails with ClassCastException. Most branches return Unit,
     * while kinds 1, 2 and 21 return the object they build.
     */
    override fun invoke(o: Any?): Any? = when (kind) {
        /* parked: kinds 0-3 and 6-8 need classes not in the build yet (JobNode, CombinedTask, Deferred, ResultMapper,
           ItemRemovalRunnable, LambdaAdapter, FunctionAdapter, DelegatingHandler, TalveLiaViewModel ...)
        0 -> {
            // The cast keeps a null cause, and onCancelled receives it as null.
            val e = o as Throwable?
            (receiver as JobNode).onCancelled(e)
            Unit
        }
        1 -> {
            val values = o as Map<*, *>
            val vm = receiver as FirebaseAuthSession
            val source = vm.fetchAffirmationsSource()
            val mapper = ResultMapper(7, vm, values)
            val callback = MultiTypeCallback(mapper, 1)
            // The task is built and returned, not started here.
            CombinedTask(4, source, callback)
        }
        2 -> {
            val values = o as Map<*, *>
            val vm = receiver as DataStoreRepository
            val source = vm.dataSource.fetchAffirmationsSource()
            val mapper = ResultMapper(8, vm, values)
            val callback = MultiTypeCallback(mapper, 10)
            CombinedTask(4, source, callback)
        }
        3 -> {
            val result = o as AffirmationItem
            val vm = receiver as AffirmationViewModel2
            // "!= true" treats an unknown (null) premium state as not premium, so the removal
            // still runs.
            if (vm.premiumLiveData.d() != true) {
                val removal = Deferred(ItemRemovalRunnable(vm, result, 1), 2)
                val loginState = (vm.mediaClientRepository as SettingsSyncFlows).createLoginStateFlow()
                BaseViewModel.executeCompletable(vm, CombinedTask(0, removal, loginState), false, null, 6)
            }
            Unit
        }
        */
        4 -> {
            val sourceType = o as SourceTypeSelection
            val vm = receiver as AffirmationViewModel2
            // This is an exhaustive when, so a new SourceTypeSelection value must get its own
            // target here.
            if (AffirmationStore.getInstance().canAddAffirmtion()) BaseViewModel.postEvent(when (sourceType) {
                SourceTypeSelection.USER_INPUT -> vm.infoEvent
                SourceTypeSelection.SELECT_FROM_LIBRARY -> vm.actionEvent
            }, Unit)
            else {
                // With a limit of 3, a total of 3 or more posts error_not_premium with 3, and a
                // total of 1 posts error_you_can_add_more_affirmations with 3.
                val total = AffirmationStore.getInstance().affirmations.size
                val availableSlots = AffirmationStore.getUserMaxFreemiunAffirmtions()
                if (total >= availableSlots) BaseViewModel.postEvent(vm.requestPremiumEvent, vm.getFormattedString(R.string.error_not_premium, availableSlots))
                else BaseViewModel.postEvent(vm.requestPremiumEvent, vm.getFormattedString(R.string.error_you_can_add_more_affirmations, availableSlots))
            }
            Unit
        }
        5 -> {
            val userInput = o as String
            val vm = receiver as AffirmationViewModel2
            // Empty input is ignored and no task is started.
            if (userInput.isNotEmpty()) {
                // Wrapping in Deferred delays the addition until the combined task is subscribed.
                val addition = Completable.fromAction(MultiTask(25, vm, userInput))
                val loginState = (vm.mediaClientRepository as SettingsSyncFlows).createLoginStateFlow()
                val chained = loginState.andThen(addition)
                val premiumState = vm.observePremiumState()
                BaseViewModel.executeCompletable(
                    vm,
                    chained.andThen(premiumState).doFinally(SelectionAction(vm, 3)),
                    false,
                    null,
                    6
                )
            }
            Unit
        }
        /* parked: kinds 6-8 (see above)
        6 -> {
            val track = o as TrackItem
            (receiver as TalveLiaViewModel).selectTrack(track)
            Unit
        }
        7 -> {
            val result = o as TrackItem
            val vm = receiver as TalveLiaViewModel
            val tracks = vm.observeTracks()
            val mapped = ChainedTask(tracks, LambdaAdapter(ChainPair(vm, result, 1), 23), 1)
            val handled = ChainedTask(mapped, LambdaAdapter(PlaybackCallback(vm, 8), 9), 0)
            BaseViewModel.executeSingle(vm, handled, null, false, false, ChainPair(vm, result, 0), 5)
            Unit
        }
        8 -> {
            val result = o as TrackItem
            val vm = receiver as TalveLiaViewModel
            // "!= false" treats an unknown (null) premium state as premium, which is the opposite
            // of kind 3.
            if (vm.hasPremiumLiveData.d() != false) BaseViewModel.executeCompletable(
                vm,
                Deferred(MultiTask(29, vm, result), 2),
                false,
                BackReference(0, vm, TalveLiaViewModel::class.java, "refresh", "refresh()V", 0, 22),
                3
            )
            Unit
        }
        */
        9 -> {
            val purchaseResult = o as PurchaseResult
            val vm = receiver as PurchaseViewModel
            // An already handled result is skipped, so each purchase is processed once.
            if (!purchaseResult.isHandled) {
                val skus = Single.just(vm.skuProvider.skus)
                val mapped = skus.doOnSuccess(FunctionAdapter(ResultMapper(15, vm, purchaseResult), 8))
                val handler = DelegatingHandler(PurchaseCallback(vm, 1) as Function1<Any, Any>, 23)
                BaseViewModel.executeCompletable(vm, mapped.flatMapCompletable(handler as Function<Any, Completable>), true, null, 4)
            }
            Unit
        }
        10 -> {
            @Suppress("NAME_SHADOWING") val o = o as String?
            val vm = receiver as HomeFragment
            (vm.binding as AffirmationBinding?)?.run {
                // A null hint hides the text and stops the fade.
                ViewUtils.setGone(hintText, o == null)
                if (o == null) vm.fadeAnimation?.cancel()
                else {
                    hintText.text = o
                    // The animation is created once and cached on the fragment. Later hints
                    // restart that same instance from its beginning.
                    vm.fadeAnimation?.reset()
                    (vm.fadeAnimation ?: run {
                        // Opacity goes from 0.15 to 1 and back, repeating until a null hint
                        // cancels it.
                        AlphaAnimation(0.15f, 1f).apply {
                            duration = vm.resources.getInteger(R.integer.fullscreen_animation_duration).toLong()
                            repeatMode = Animation.REVERSE
                            repeatCount = Animation.INFINITE
                            interpolator = AccelerateInterpolator()
                            vm.fadeAnimation = this
                        }
                    }).let { hintText.startAnimation(it) }
                }
            }
            Unit
        }
        11 -> {
            val text = o as String
            val vm = receiver as PlaybackViewModel
            // HashtagEditor takes (text, vm) here and (vm, text) in kind 12. These are different
            // constructors, and the order selects the behaviour.
            val editor = Single.fromCallable(HashtagEditor(text, vm) as Callable<Any>)
            val saved = editor.flatMap(FunctionAdapter(viewmodel.PlaybackAction(vm, 9), 20) as Function<Any, Single<Any>>)
            BaseViewModel.executeSingle(vm, saved, null, false, false, viewmodel.PlaybackAction(vm, 2), 5)
            Unit
        }
        12 -> {
            val text = o as String
            val vm = receiver as PlaybackViewModel
            val editor = Single.fromCallable(HashtagEditor(vm, text) as Callable<Any>)
            val saved = editor.flatMap(FunctionAdapter(viewmodel.PlaybackAction(vm, 9), 20) as Function<Any, Single<Any>>)
            BaseViewModel.executeSingle(vm, saved, null, false, false, viewmodel.PlaybackAction(vm, 3), 7)
            Unit
        }
        /* parked: kinds 13 and 15-17 need classes not in the build yet (CallableTask, ChainedTask,
           ActionAdapter, LoadingDialogController ...)
        13 -> {
            val track = o as TrackItem
            val vm = receiver as SubscriptionPlaybackViewModel
            vm.selectTrack(track)
            Unit
        }
        */
        14 -> {
            val result = o as TrackItem
            val vm = receiver as SubscriptionPlaybackViewModel
            val tracks = vm.observeTracks()
            // Kinds 13 and 14 repeat kinds 6 and 7 for SubscriptionPlaybackViewModel, so the two
            // pairs should change together.
            val mapped = tracks.map(LambdaAdapter(ChainPair(vm, result, 1), 23))
            val handled = mapped.flatMap(LambdaAdapter(PlaybackCallback(vm, 8), 9) as Function<Any, Single<Any>>)
            BaseViewModel.executeSingle(vm, handled, null, false, false, ChainPair(vm, result, 0), 5)
            Unit
        }
        /* parked: kinds 15-17 (see above)
        15 -> {
            // toInt truncates Long or floating values.
            val value = (o as Number).toInt()
            val vm = receiver as AffirmationViewModel
            val update = CallableTask(SettingsTask(vm, value, 1), 2)
            val saved = ChainedTask(update, ActionAdapter(AffirmationCallback(vm, 4), 15), 0)
            // This is a bound reference to mapToAutoStopTimerText, which takes a long and returns
            // the text.
            val textMapper = BoundFunctionReference(1, vm, AffirmationViewModel::class.java, "mapToAutoStopTimerText", "mapToAutoStopTimerText(J)Ljava/lang/String;", 0, 9)
            BaseViewModel.executeSingle(vm, ChainedTask(saved, ActionAdapter(textMapper, 16), 1), vm.premiumState, false, false, null, 14)
            Unit
        }
        16 -> {
            val value = (o as Number).toInt()
            val vm = receiver as AffirmationViewModel
            val update = CallableTask(SettingsTask(vm, value, 0), 2)
            val saved = ChainedTask(update, ActionAdapter(AffirmationCallback(vm, 0), 7), 0)
            val textMapper = BoundFunctionReference(1, vm, AffirmationViewModel::class.java, "mapToIntervalBetweenAffirmationsText", "mapToIntervalBetweenAffirmationsText(J)Ljava/lang/String;", 0, 10)
            BaseViewModel.executeSingle(vm, ChainedTask(saved, ActionAdapter(textMapper, 8), 1), vm.navigationState, false, false, null, 14)
            Unit
        }
        17 -> {
            val show = o as Boolean
            val vm = receiver as LoadingDialogController
            // The dialog is shown only when it is not already showing and dismissed only when it
            // is not known to be hidden. With a null dialog, both calls do nothing.
            if (show && vm.dialog?.isShowing != true) vm.dialog?.show()
            else if (!show && vm.dialog?.isShowing != false) vm.dialog?.dismiss()
            Unit
        }
        */
        18 -> {
            (receiver as Timber.Tree).e(o as Throwable?)
            Unit
        }
        19 -> {
            (receiver as MutableLiveData<Boolean?>).postValue(o as Boolean?)
            Unit
        }
        /* parked: kinds 20-22 need ScreenTracker, PageSource and StoreEntry, not in the build yet
        20 -> {
            val isAuthorized = o as Boolean
            // Without an analytics instance the event is dropped.
            AnalyticsTracker.firebaseAnalytics?.a(ScreenTracker.bundle("is_authorized" to isAuthorized), "authorization_changed")
            Unit
        }
        21 -> {
            val value = (o as Number).toInt()
            PageSourceHolder(PageSource(value, 0))
        }
        22 -> {
            (receiver as ViewModelStoreProvider).accept(o as StoreEntry)
            Unit
        }
        */
        23 -> {
            (receiver as MutableLiveData<Boolean?>).postValue(o as Boolean?)
            Unit
        }
        /* parked: kind 24 as written (the live kind 24 below is RecordingViewModel's present processPlaybackUpdate) needs IntervalStream, EachObserver, LambdaAdapter, ViewModelFunction ..., not in the build yet
        24 -> {
            val option = o as ResourceBase
            val vm = (receiver as RecordingViewModel)
            val backgroundState = vm.progressState
            val refreshViewState = vm.playingState
            val loadingState = vm.loadingState
            when (option) {
                ImageOption.STARTED -> {
                    loadingState.i(vm.emptyTagsLazy.value)
                    val settingsSync = vm.settingsSync as SettingsSyncFlows
                    val interval = SettingsSyncFlows.refreshIntervalMillis
                    val unit = TimeUnit.MILLISECONDS
                    val scheduler = SchedulerHolder.background
                    Checks.requireNonNull(unit, "unit is null")
                    Checks.requireNonNull(scheduler, "scheduler is null")
                    // Negative values are clamped to 0. The initial delay of 0 makes the first
                    // tick fire at once, and an interval of -5 becomes 0.
                    val ticks = IntervalStream(Math.max(0L, 0L), Math.max(0L, interval), scheduler)
                    val mapped = ticks.mapWith(FunctionWrapper(SettingsMapper(settingsSync, 2), 18)).runOn(scheduler)
                    val onNext = LambdaAdapter(ViewModelFunction(vm, 3), 3)
                    val onComplete = Checks.EMPTY_ACTION
                    val onSubscribe = Checks.EMPTY_CONSUMER
                    // Kind 26 posts each Int to the refresh state, and kind 27 logs errors.
                    val postRefresh = Callback(1, refreshViewState, D_2::class.java, "postValue", "postValue(Ljava/lang/Object;)V", 0, 26)
                    val refreshHandler = LambdaAdapter(postRefresh, 4)
                    val logError = Callback(1, Logging.logger, Logger::class.java, "e", "e(Ljava/lang/Throwable;)V", 0, 27)
                    val errorHandler = LambdaAdapter(logError, 5)
                    val observer = CallbackObserver(refreshHandler, errorHandler)
                    // Subscription errors other than NullPointerException are reported and rethrown wrapped in one.
                    try {
                        mapped.observe(EachObserver(observer, onNext, onComplete, onSubscribe))
                    } catch (e: NullPointerException) {
                        throw e
                    } catch (e: Throwable) {
                        FatalErrors.rethrowIfFatal(e)
                        ErrorHandler.onError(e)
                        val wrapped: Throwable = NullPointerException("Actually not, but can't throw other exceptions due to RS")
                        wrapped.initCause(e)
                        throw wrapped
                    }
                    // The old timer is disposed only after the new subscription succeeds. If
                    // subscribing throws, the previous timer keeps running.
                    vm.timerSubscription?.dispose()
                    vm.timerSubscription = observer
                }
                ImageOption.STOPPED, ImageOption.CANCELLED -> {
                    // The pause flag reads elapsedTime before it is reset two lines below, so
                    // these steps must stay in this order.
                    loadingState.i(ButtonState(false, false, vm.elapsedTime != 0, R.drawable.ic_pause))
                    vm.timerSubscription?.dispose()
                    vm.timerSubscription = null
                    vm.elapsedTime = 0
                    refreshViewState.i(0)
                }
                IconOption.SHOWN -> {
                    backgroundState.i(true)
                }
                IconOption.HIDDEN -> {
                    backgroundState.i(false)
                }
                IconOption.CLICKED -> {
                    BaseViewModel.executeSingle(vm, CallableTask(RecordingTask(vm, 0), 2), vm.errorState, false, false, null, 14)
                }
                else -> throw NoWhenBranchMatchedException()
            }
            Unit
        }
        */
        24 -> {
            (receiver as RecordingViewModel).processPlaybackUpdate(o as PlayerStatus)
            Unit
        }
        25 -> {
            (receiver as Timber.Tree).e(o as Throwable?)
            Unit
        }
        26 -> {
            (receiver as MutableLiveData<Int?>).postValue(o as Int?)
            Unit
        }
        27 -> {
            (receiver as Timber.Tree).e(o as Throwable?)
            Unit
        }
        28 -> {
            (receiver as Timber.Tree).e(o as Throwable?)
            Unit
        }
        else -> {
            (receiver as Timber.Tree).e(o as Throwable?)
            Unit
        }
    }
}
