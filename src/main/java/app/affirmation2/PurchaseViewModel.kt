/*
 * Runs the premium screen's billing work: restoring purchases, loading the plan list, buying a
 * plan and handling a purchase result. Most work goes through the private Single.execute
 * extension. It subscribes on the io scheduler and observes on the main thread, may turn
 * loadingLiveData on and off around the work, and writes the result into one of the LiveData
 * fields. Errors are always logged, but they are only shown for owned calls. fetchSubscriptions is
 * the shared step of restore and result handling: it refreshes remote data, then reads the premium
 * state. The init block starts the premium flow as soon as the view model exists.
 */
package app.affirmation2

import analytics.AnalyticsLog
import android.content.res.Resources
import android.app.Activity
import androidx.lifecycle.MutableLiveData
import billing.SkuProvider
import com.teltenor.up.R
import com.teltenor.up.data.datastore.PremiumDataStore
import com.teltenor.up.manager.ConnectivityChecker
import com.teltenor.up.utils.billing.PurchaseException
import app.billing.BillingManager
import com.github.terrakok.cicerone.Router
import com.teltenor.up.utils.billing.PremiumProduct
import event.MessageEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import model.PlanItem
import model.PlanOffer
import timber.log.Timber
import com.teltenor.up.utils.billing.PurchaseState
import premium.PremiumState
import purchase.Error
import purchase.PurchaseResult
import purchase.Success
import app.billing.BillingRepository as PurchaseRepository
import app.billing.AppServiceContainer
import app.billing.AppServiceContainer as PremiumRepository
import app.billing.BillingRepository as PurchaseRepositoryImpl

class PurchaseViewModel(
    resources: Resources,
    networkConnectionManager: ConnectivityChecker,
    router: Router,
    val purchaseRepository: PurchaseRepository,
    val premiumRepository: PremiumRepository,
    val skuProvider: SkuProvider,
    val billingManager: BillingManager
) : BaseViewModel(resources, networkConnectionManager, router) {

    val purchaseResultLiveData = MutableLiveData<Boolean>()
    val errorMessageLiveData = MutableLiveData<String?>()
    val subscriptionsLiveData = MutableLiveData<Any?>()
    val uiItemsLiveData = MutableLiveData<Any?>()
    val restoreLiveData = MutableLiveData<Any?>()
    val loadingLiveData = MutableLiveData<Boolean>()
    val successLiveData = MutableLiveData<Any?>()
    val productsLiveData = MutableLiveData<Any?>()
    val priceLiveData = MutableLiveData<Any?>()
    val statusLiveData = MutableLiveData<Any?>()
    val dialogLiveData = MutableLiveData<Any?>()

    var purchaseState: PurchaseState? = null

    companion object {
        @JvmStatic
        fun handlePurchaseResult(viewModel: PurchaseViewModel, result: PurchaseResult) {
            when (result) {
                is Success -> {
                    val purchases = result.purchases
                    // A success without purchases is only logged, and nothing is posted to the
                    // screen.
                    if (purchases.isEmpty()) {
                        Timber.e(PurchaseException.NoPurchases)
                        return
                    }
                    // The success text is posted on errorMessageLiveData, the same field that
                    // carries failure messages.
                    viewModel.errorMessageLiveData.value =
                        viewModel.getString(R.string.restore_purchases_success)
                    // execute is a private member extension, so it needs the view model as its
                    // receiver; owned = true makes a failed refresh show its message.
                    with(viewModel) {
                        fetchSubscriptions().execute(purchaseResultLiveData, owned = true)
                    }
                    // One analytics entry per purchase; its product names are joined with ", ",
                    // for example "a, b".
                    purchases.forEach { purchase ->
                        val items = purchase.products.joinToString()
                        AnalyticsLog.logPurchase(items)
                    }
                }
                is Error -> viewModel.showError(result.error)
            }
        }
    }

    /**
     * Billing failures get their own messages, and any other error falls back to the base mapping.
     */
    override fun getErrorMessageResId(error: Throwable): Int = when (error) {
        is PurchaseException.ConnectionFailed -> R.string.error_connection_billing_manager
        is PurchaseException.UserCanceled -> R.string.error_user_canceled_purchase
        is PurchaseException.ServiceUnavailable -> R.string.error_service_connection_purchase
        is PurchaseException.ItemAlreadyAwned -> R.string.error_item_already_purchase
        else -> super.getErrorMessageResId(error)
    }

    fun restorePurchases() {
        val available = PremiumState.isPremiumInfoReceived()
        // The loading flag takes the availability of the premium info, and the two queries below
        // only run when that info has been received.
        loadingLiveData.value = available
        if (available) {
            (purchaseRepository as PurchaseRepositoryImpl).queryAllPurchases()
                .map { history -> history.purchaseHistoryRecordList }
                .execute(successLiveData)

            (premiumRepository.dataStore as PremiumDataStore).getPremiumInfo()
                .map { info -> info.skus }
                .map { skus -> skus.orEmpty() }
                .execute(productsLiveData)
        }
        val connectivity = networkConnectionManager
        // Without a connection only a hint is shown; the restore still runs
        if (!connectivity.isNetworkAvailable()) showToast(R.string.cloud_error_no_connection)
        // If fetchSubscriptions yields true, true passes on. If it yields false, the plan list is
        // built and posted first, then false passes on. In either case the premium flow then runs
        // again, and its result goes to purchaseResultLiveData and restoreLiveData.
        applySchedulers(
            fetchSubscriptions().flatMap { restore ->
                if (restore) Single.just(restore)
                else buildSubscriptionList().toSingleDefault(restore)
            }
        )
            .flatMap { premiumRepository.createPremiumFlow() }
            .execute(
                purchaseResultLiveData,
                showProgress = connectivity.isNetworkAvailable(),
                onSuccess = { restoreLiveData.postValue(it) }
            )
    }

    fun fetchSubscriptions(): Single<Boolean> =
        with(premiumRepository) {
            // A failure of the remote flow is swallowed, so the premium flow still runs and its
            // Boolean is the result.
            createRemoteFlow()
                .ignoreElement()
                .onErrorResumeNext { Completable.complete() }
                .andThen(createPremiumFlow())
        }

    /**
     * Maps the provider's skus to plan items and posts them to restoreLiveData from any thread;
     * the Completable carries no value.
     */
    fun buildSubscriptionList(): Completable =
        Single.just(skuProvider.skus)
            .flatMap(::mapSubscriptionsToUiList)
            .doOnSuccess(restoreLiveData::postValue)
            .ignoreElement()

    // The premium screen's plans, selection and purchases.

    /** The plan the user picked in the list. */
    var selectedPlanOffer: PlanOffer? = null

    init {
        // For a user without premium: the store's purchases are verified and acknowledged, and the
        // purchase flow's outcome is awaited (PurchaseResultHandler kind 8).
        execute(premiumRepository.createPremiumFlow(), onSuccess = PurchaseResultHandler(this, 8)::invoke)
    }

    /** One plan item per offer, with the store's price (DispatchingFunction case 6). */
    @Suppress("UNCHECKED_CAST")
    fun mapSubscriptionsToUiList(skus: List<PlanOffer>): Single<List<PlanItem>> =
        DispatchingFunction(1, this, PurchaseViewModel::class.java, "mapSubscriptionsToUiList", "mapSubscriptionsToUiList(Ljava/util/List;)Lio/reactivex/Single;", 0, 6)(skus) as Single<List<PlanItem>>

    /** Buys the selected plan; with none selected the user is asked to pick one. */
    fun buySelected(activity: Activity) {
        val offer = selectedPlanOffer
        // With no plan picked, the choose-plan prompt is posted on dialogLiveData and nothing is
        // bought.
        if (offer == null) {
            dialogLiveData.value = MessageEvent(getString(R.string.premium_choose_plan))
        } else {
            buy(activity, offer.appSku)
        }
    }

    /** Starts the store's purchase flow; its outcome arrives through the purchase streams. */
    fun buy(activity: Activity, product: PremiumProduct) {
        // Being offline only shows a hint, and the purchase is still launched.
        if (!networkConnectionManager.isNetworkAvailable()) {
            showToast(R.string.cloud_error_no_connection)
        }
        execute(purchaseRepository.launchPurchase(activity, product), showError = true)
    }

    /**
     * Results come back on the main thread, which lets execute write to LiveData through value
     * rather than postValue.
     */
    fun <T : Any> applySchedulers(single: Single<T>): Single<T> =
        single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * Runs the work off the main thread and sets its result on [liveData]. [showProgress] drives
     * loadingLiveData while it runs; [owned] marks the user's own action, whose failure is shown.
     */
    @JvmName("executeOnScreen")
    private fun <T : Any> Single<T>.execute(
        liveData: MutableLiveData<in T>,
        showProgress: Boolean = false,
        owned: Boolean = false,
        onSuccess: (T) -> Unit = {},
    ) {
        // Set before subscribing; doFinally clears it after success, error or disposal.
        if (showProgress) loadingLiveData.value = true
        disposables.add(
            applySchedulers(this)
                .doFinally { if (showProgress) loadingLiveData.value = false }
                .subscribe({ value ->
                    liveData.value = value
                    // onSuccess runs after the LiveData is set, so it sees the new value already
                    // published.
                    onSuccess(value)
                }, { error ->
                    Timber.e(error)
                    // Failures of calls not marked owned are only logged.
                    if (owned) errorMessageLiveData.value = getString(getErrorMessageResId(error))
                })
        )
    }
}
