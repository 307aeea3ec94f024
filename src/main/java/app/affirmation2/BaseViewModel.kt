/*
 * Base for screen view models: it holds resources, a connectivity checker and a router, and
 * exposes LiveData for error text, toast events, navigation and progress. The execute overloads
 * run a Single, Completable or Maybe on the computation scheduler and deliver results on the main
 * thread. They route failures to showError and add every subscription to disposables, which
 * onCleared clears. Companion functions forward to execute for callers that pass every argument
 * positionally.
 */
package app.affirmation2

import android.content.Intent
import android.content.res.Resources
import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.teltenor.up.R
import com.teltenor.up.domain.model.BillingClientConnectionState
import com.teltenor.up.manager.ConnectivityChecker
import com.github.terrakok.cicerone.Router
import event.MessageEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber
import java.util.concurrent.TimeUnit

abstract class BaseViewModel(
  val resources: Resources,
  val networkConnectionManager: ConnectivityChecker,
  val router: Router
) : ViewModel() {

  /**
   * Set once at construction, so delayAtLeast measures the minimum wait from when the view model
   * was created, not from when it is called.
   */
  val startTime = System.currentTimeMillis()
  /**
   * Minimum duration in milliseconds; delayAtLeast reads it through getTimeout, which subclasses
   * may override.
   */
  @JvmField val timeout: Long = 300L

  val computationScheduler: Scheduler = Schedulers.computation()
  val mainScheduler: Scheduler = AndroidSchedulers.mainThread()
  val disposables: CompositeDisposable =
    CompositeDisposable()

  val errorMessage: MutableLiveData<String> = MutableLiveData()
  val toastMessage: MutableLiveData<MessageEvent<String>> = MutableLiveData()
  val navigation: MutableLiveData<Any?> = MutableLiveData()
  val progress: MutableLiveData<Any?> = MutableLiveData()

  public override fun onCleared() {
    // Disposes every running subscription, so no result arrives after the screen's owner is gone.
    disposables.clear()
  }

  open fun getTimeout(): Long = timeout

  fun getString(@StringRes stringResId: Int): String =
    resources.getString(stringResId)

  fun getFormattedString(@StringRes stringResId: Int, vararg arguments: Any?): String =
    resources.getString(stringResId, *arguments)

  /**
   * Any throwable that is neither billing state listed here maps to unknown_error.
   */
  open fun getErrorMessageResId(error: Throwable) = when (error) {
    is BillingClientConnectionState.ServerTimeout -> R.string.server_timeout
    is BillingClientConnectionState.BillingUnavailable -> R.string.repository_billing_unavailable
    else -> R.string.unknown_error
  }

  fun postStringRes(liveData: MutableLiveData<MessageEvent<String>>, @StringRes stringResId: Int) {
    liveData.postEvent(getString(stringResId))
  }

  fun execute(
    single: Single<out Any>,
    liveData: MutableLiveData<MessageEvent<Any?>>? = null,
    checkConnection: Boolean = false,
    showError: Boolean = checkConnection,
    onSuccess: (Any?) -> Unit = {}
  ) {
    // The connection check runs only on request; offline, it shows a toast and returns before
    // subscribing, so onSuccess, the subscribe handler and the finally handler never run.
    if (checkConnection && !networkConnectionManager.isNetworkAvailable()) {
      showToast(R.string.no_internet_connection)
      return
    }
    // doOnSubscribe takes a Consumer, so the adapter's accept passes the Disposable on to the
    // SubscribeHandler.
    val onSubscribe = ActionAdapter(SubscribeHandler(showError, this, 1), 1)
    val onFinally = FinallyHandler(this, 0)
    // Because of observeOn, the success, error and finally callbacks run on the main thread, where
    // showError's setValue is allowed. onSuccess runs before the result is posted to liveData, and
    // it is posted only when liveData is non-null.
    val d = single
      .subscribeOn(computationScheduler)
      .observeOn(mainScheduler)
      .doOnSubscribe(onSubscribe)
      .doFinally(onFinally)
      .subscribe({ onSuccess(it); liveData?.postEvent(it) }, this::showError)
    disposables.add(d)
  }

  @JvmOverloads
  fun execute(
    completable: Completable,
    checkConnection: Boolean = false,
    showError: Boolean = checkConnection,
    onComplete: () -> Unit = {}
  ) {
    if (checkConnection && !networkConnectionManager.isNetworkAvailable()) {
      showToast(R.string.no_internet_connection)
      return
    }
    // Unlike the Single overload, the handler here is invoked from a lambda instead of through
    // ActionAdapter.
    val subscribeHandler = SubscribeHandler(showError, this, 0)
    val onFinally = FinallyHandler(this, 1)
    val d = completable
      .subscribeOn(computationScheduler)
      .observeOn(mainScheduler)
      .doOnSubscribe { subscribeHandler.invoke(it) }
      .doFinally(onFinally)
      .subscribe({ onComplete() }, this::showError)
    disposables.add(d)
  }

  fun execute(
    maybe: Maybe<out Any>,
    checkConnection: Boolean,
    onSuccess: (Any?) -> Unit
  ) {
    if (checkConnection && !networkConnectionManager.isNetworkAvailable()) {
      showToast(R.string.no_internet_connection)
      return
    }
    // Kind 0 calls onSuccess and returns Unit; a Maybe that completes empty calls neither
    // onSuccess nor showError.
    val resultMapper = ResultMapper(onSuccess, 0)
    val d = maybe
      .subscribeOn(computationScheduler)
      .observeOn(mainScheduler)
      .subscribe({ resultMapper.invoke(it) }, { error: Throwable -> showError(error) })
    disposables.add(d)
  }

  /** Runs [single] and posts its result to [liveData]; a failure goes to showError. */
  fun executeSingle(single: Single<out Any>, liveData: MutableLiveData<Any?>) {
    // No schedulers are set, so it runs on the subscribing thread; postValue may be called from
    // any thread.
    disposables.add(single.subscribe({ liveData.postValue(it) }, this::showError))
  }

  /**
   * Each forwarder ignores its defaults argument. executeCompletable turns a null onComplete into
   * a no-op.
   */
  companion object {
    /** [execute] for a Single, as the merged handlers call it (the defaults mask unused). */
    @JvmStatic
    fun executeSingle(viewModel: BaseViewModel, single: Single<out Any>, liveData: MutableLiveData<MessageEvent<Any?>>?, checkConnection: Boolean, showError: Boolean, onSuccess: Function1<Any?, Any?>, defaults: Int) =
      viewModel.execute(single, liveData, checkConnection, showError) { onSuccess(it) }

    /** [execute] for a Maybe, as the merged handlers call it. */
    @JvmStatic
    fun executeMaybe(viewModel: BaseViewModel, maybe: Maybe<out Any>, checkConnection: Boolean, onSuccess: Function1<Any?, Any?>) =
      viewModel.execute(maybe, checkConnection) { onSuccess(it) }

    /** [execute] for a Completable, as the merged handlers call it; [onComplete] runs when it completes (the defaults mask unused). */
    @JvmStatic
    fun executeCompletable(viewModel: BaseViewModel, completable: Completable, checkConnection: Boolean, onComplete: (() -> Unit)?, defaults: Int) =
      viewModel.execute(completable, checkConnection, onComplete = onComplete ?: {})

    /** Posts [value] wrapped in a new MessageEvent, as the merged handlers call it. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun postEvent(liveData: MutableLiveData<out MessageEvent<*>>, value: Any?) =
      (liveData as MutableLiveData<MessageEvent<Any?>>).postEvent(value)
  }

  /**
   * setValue needs the main thread; the execute overloads observe on it, so their error path is
   * allowed to call this.
   */
  fun showError(error: Throwable) {
    val message = getString(getErrorMessageResId(error))
    errorMessage.setValue(message)
    Timber.e(error)
  }

  /** Opens the premium screen: the screen's host starts the Intent the navigation stream carries. Posted, so any thread may call it. */
  fun openPremiumScreen() {
    // The target activity is named by package and class string.
    navigation.postValue(MessageEvent(Intent().setClassName("com.teltenor.up", "com.teltenor.up.ui.activity.PremiumActivityLegacy")))
  }

  fun showToast(@StringRes stringResId: Int) {
    val messageEvent = MessageEvent(getString(stringResId))
    // Uses setValue, so callers must be on the main thread; the offline branch of each execute
    // calls it on the caller's thread.
    toastMessage.setValue(messageEvent)
  }

  open fun initRouting() {
    // Leaves the current screen through the router.
    router.exit()
  }

  // Parked until ScreenCreator (a screen factory) is in the build:
  // open fun attachRouterListener() {
  //   val onResult = p2.c_2(ScreenCreator(14))
  //   router.b(onResult)
  // }

  fun delayAtLeast(single: Single<Any>): Single<Any> {
    // Example: created at 1000 ms and called at 1120 ms gives elapsed 120, so the timer waits 180
    // ms. Called at 1300 ms or later, single is returned unchanged.
    val elapsed = System.currentTimeMillis() - startTime
    if (elapsed >= getTimeout()) return single
    // waits for the rest of the minimum duration before subscribing
    // The timer value is discarded, and single is subscribed only after the timer fires.
    return Single.timer(getTimeout() - elapsed, TimeUnit.MILLISECONDS, Schedulers.computation())
      .flatMap(ActionAdapter({ _: Any? -> single }, 0) as io.reactivex.rxjava3.functions.Function<Long, Single<Any>>)
  }
}

/**
 * Each value gets a new MessageEvent and is posted, so any thread may call it; LiveData may
 * deliver only the last of several quick posts.
 */
fun <T> MutableLiveData<MessageEvent<T>>.postEvent(value: T) = postValue(MessageEvent(value))
