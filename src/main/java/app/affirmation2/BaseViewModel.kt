package app.affirmation2

import C6.y0_2
import android.content.res.Resources
import androidx.annotation.StringRes
import androidx.lifecycle.D_2
import androidx.lifecycle.ViewModel
import com.teltenor.up.R
import com.teltenor.up.domain.model.BillingClientConnectionState
import com.teltenor.up.manager.ConnectivityChecker
import event.MessageEvent
import screen.ScreenCreator
import java.util.concurrent.TimeUnit

abstract class BaseViewModel(
  val resources: Resources,
  val networkConnectionManager: ConnectivityChecker,
  val router: o2.g_2
) : ViewModel() {

  /**
   * This is captured when the view model is built, and delayAtLeast measures from it.
   */
  val startTime = System.currentTimeMillis()
  /**
   * The minimum duration, in milliseconds, that delayAtLeast enforces.
   */
  @JvmField val timeout: Long = 300L

  val computationScheduler: L6.n_2 = g7.f_2.b
  val mainScheduler: M6.e_2 = M6.b_2.a()
  val disposables: N6.a_2 =
    N6.a_2(0)

  val errorMessage: D_2<String> = D_2()
  val toastMessage: D_2<MessageEvent<String>> = D_2()
  val navigation: D_2<Any?> = D_2()
  val progress: D_2<Any?> = D_2()

  /**
   * Clearing the composite disposes every subscription added by execute.
   */
  public override fun onCleared() {
    disposables.c()
  }

  open fun getTimeout(): Long = timeout

  fun getString(@StringRes stringResId: Int): String =
    resources.getString(stringResId)

  fun getFormattedString(@StringRes stringResId: Int, vararg arguments: Any?): String =
    resources.getString(stringResId, *arguments)

  open fun getErrorMessageResId(error: Throwable) = when (error) {
    is BillingClientConnectionState.ServerTimeout -> R.string.server_timeout
    is BillingClientConnectionState.BillingUnavailable -> R.string.repository_billing_unavailable
    else -> R.string.unknown_error
  }

  /**
   * The event is posted, so it can be delivered from any thread.
   */
  fun postStringRes(liveData: D_2<MessageEvent<String>>, @StringRes stringResId: Int) {
    liveData.postEvent(getString(stringResId))
  }

  /**
   * Work runs on the computation scheduler and results arrive on the main thread. Each success
   * goes to onSuccess and then to liveData when it is given. By default showError follows
   * checkConnection.
   */
  fun execute(
    single: L6.o_2<Any?>,
    liveData: D_2<MessageEvent<Any?>>? = null,
    checkConnection: Boolean = false,
    showError: Boolean = checkConnection,
    onSuccess: (Any?) -> Unit = {}
  ) {
    // With no network the toast shows and nothing is subscribed or added to disposables.
    if (checkConnection && !networkConnectionManager.isNetworkAvailable()) {
      showToast(R.string.no_internet_connection)
      return
    }
    val source = single
      .e(computationScheduler)
      .b(mainScheduler)
    // SubscribeHandler receives showError, so it controls whether the error UI applies to this
    // call.
    val onSubscribe = ActionAdapter(SubscribeHandler(showError, this, 1), 1)
    val onFinally = FinallyHandler(this, 0)
    // Failures go to showError whatever the showError flag is.
    val d = T6.c_2<Any?>({ onSuccess(it); liveData?.postEvent(it) }, this::showError)
    // subscribes directly; non-fatal failures are rethrown wrapped in a NullPointerException
    try {
      val finallyObserver = Y6.d_2(d, onFinally)
      try {
        source.c(y0_2(finallyObserver, onSubscribe))
      } catch (e: NullPointerException) {
        throw e
      } catch (e: Throwable) {
        Z2.b_2.w(e)
        val npe = NullPointerException("subscribeActual failed")
        npe.initCause(e)
        throw npe
      }
    } catch (e: NullPointerException) {
      throw e
    } catch (e: Throwable) {
      Z2.b_2.w(e)
      val npe = NullPointerException("subscribeActual failed")
      npe.initCause(e)
      throw npe
    }
    // The observer is registered only after subscribe returns normally, so onCleared can dispose
    // it.
    disposables.a(d)
  }

  fun execute(
    completable: L6.a_2,
    checkConnection: Boolean = false,
    showError: Boolean = checkConnection,
    onComplete: () -> Unit = {}
  ) {
    if (checkConnection && !networkConnectionManager.isNetworkAvailable()) {
      showToast(R.string.no_internet_connection)
      return
    }
    val subscribeHandler = SubscribeHandler(showError, this, 0)
    val source: L6.a_2 = U6.j_2(
      completable
        .g(computationScheduler)
        .d(mainScheduler),
      { subscribeHandler.invoke(it) },
      R6.c_2.b
    )
    val onFinally = FinallyHandler(this, 1)
    val d = T6.b_2(this::showError, { onComplete() })
    try {
      // Any throwable other than a NullPointerException is reported and rethrown with its cause
      // kept.
      source.e(U6.e_2(d, onFinally))
    } catch (e: NullPointerException) {
      throw e
    } catch (e: Throwable) {
      Z2.b_2.w(e)
      u1.k.o(e)
      val npe = NullPointerException("Actually not, but can't pass out an exception otherwise...")
      npe.initCause(e)
      throw npe
    }
    disposables.a(d)
  }

  /**
   * Both observers are created with no-op consumers, and errors reach showError only through the
   * inner X6.l layer.
   */
  fun execute(
    maybe: L6.g_2<Any?>,
    checkConnection: Boolean,
    onSuccess: (Any?) -> Unit
  ) {
    if (checkConnection && !networkConnectionManager.isNetworkAvailable()) {
      showToast(R.string.no_internet_connection)
      return
    }
    val source = maybe
      .j(computationScheduler)
      .g(mainScheduler)
    val resultMapper = ResultMapper(onSuccess, 0)
    val onComplete = R6.c_2.b
    val emptyConsumer = R6.c_2.c
    val d = T6.f_2(emptyConsumer, R6.c_2.d)
    try {
      val errorObserver = X6.l(d, emptyConsumer, { error: Throwable -> showError(error) }, onComplete)
      try {
        source.h(X6.l(errorObserver, { resultMapper.invoke(it) }, emptyConsumer, onComplete))
      } catch (e: NullPointerException) {
        throw e
      } catch (e: Throwable) {
        Z2.b_2.w(e)
        u1.k.o(e)
        val npe = NullPointerException("Actually not, but can't throw other exceptions due to RS")
        npe.initCause(e)
        throw npe
      }
    } catch (e: NullPointerException) {
      throw e
    } catch (e: Throwable) {
      Z2.b_2.w(e)
      u1.k.o(e)
      val npe = NullPointerException("Actually not, but can't throw other exceptions due to RS")
      npe.initCause(e)
      throw npe
    }
    disposables.a(d)
  }

  fun showError(error: Throwable) {
    val message = getString(getErrorMessageResId(error))
    // Set directly rather than posted, so this must run on the main thread.
    errorMessage.i(message)
    a8.d_2.a.c(error)
  }

  fun showToast(@StringRes stringResId: Int) {
    val messageEvent = MessageEvent(getString(stringResId))
    toastMessage.i(messageEvent)
  }

  open fun initRouting() {
    router.a(o2.a_2())
  }

  open fun attachRouterListener() {
    val onResult = p2.c_2(ScreenCreator(14))
    router.b(onResult)
  }

  /**
   * If getTimeout() is 300 and 120 ms have passed since startTime, subscription to single waits
   * 180 ms. Once the timeout has passed, single is returned unchanged.
   */
  fun delayAtLeast(single: L6.o_2<Any?>): L6.o_2<Any?> {
    val elapsed = System.currentTimeMillis() - startTime
    if (elapsed >= getTimeout()) return single
    val unit = TimeUnit.MILLISECONDS
    val scheduler = g7.f_2.b
    R6.c_2.a(unit, "unit is null")
    R6.c_2.a(scheduler, "scheduler is null")
    // waits for the rest of the minimum duration before subscribing
    val timer = Y6.o_2(getTimeout() - elapsed, scheduler)
    // The timer value is discarded, and single is subscribed only after the timer fires.
    return Y6.g_2(timer, ActionAdapter({ _: Any? -> single }, 0), 0)
  }
}

/**
 * Posts the value wrapped in a new MessageEvent.
 */
fun <T> D_2<MessageEvent<T>>.postEvent(value: T) = i(MessageEvent(value))
