package app.affirmation2

import analytics.AnalyticsLog
import android.content.res.Resources
import androidx.lifecycle.MutableLiveData
import billing.SkuProvider
import com.teltenor.up.R
import com.teltenor.up.data.datastore.PremiumDataStore
import com.teltenor.up.manager.ConnectivityChecker
import com.teltenor.up.utils.billing.PurchaseException
import data.BillingManager
import datasource.PremiumRepository
import datasource.PurchaseRepositoryImpl
import io.reactivex.Completable
import io.reactivex.Single
import logging.ErrorLogger
import model.PurchaseState
import premium.PremiumState
import purchase.Error
import purchase.PurchaseResult
import purchase.Success
import repository.PurchaseRepository
import app.billing.AppServiceContainer

class PurchaseViewModel(
    resources: Resources,
    networkConnectionManager: ConnectivityChecker,
    serviceContainer: AppServiceContainer,
    val purchaseRepository: PurchaseRepository,
    val premiumRepository: PremiumRepository,
    val skuProvider: SkuProvider,
    val billingManager: BillingManager
) : BaseViewModel(resources, networkConnectionManager, serviceContainer) {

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
                    if (purchases.isEmpty()) {
                        ErrorLogger.log(PurchaseException.NoPurchases)
                        return
                    }
                    // Set synchronously, so this must be called on the main thread.
                    viewModel.errorMessageLiveData.value =
                        viewModel.getString(R.string.restore_purchases_success)
                    with(viewModel) {
                        // Refreshes ownership after a successful purchase before the analytics
                        // events are logged.
                        fetchSubscriptions().execute(purchaseResultLiveData, owned = true)
                    }
                    purchases.forEach { purchase ->
                        val items = purchase.b().joinToString()
                        AnalyticsLog.logPurchase(items)
                    }
                }
                is Error -> viewModel.showError(result.error)
            }
        }
    }

    override fun getErrorMessageResId(error: Throwable): Int = when (error) {
        is PurchaseException.ConnectionFailed -> R.string.error_connection_billing_manager
        is PurchaseException.UserCanceled -> R.string.error_user_canceled_purchase
        is PurchaseException.ServiceUnavailable -> R.string.error_service_connection_purchase
        is PurchaseException.ItemAlreadyAwned -> R.string.error_item_already_purchase
        else -> super.getErrorMessageResId(error)
    }

    fun restorePurchases() {
        // Purchase history and the stored product list are queried only once premium info has
        // arrived; the loading flag mirrors that availability.
        val available = PremiumState.isPremiumInfoReceived()
        loadingLiveData.value = available
        if (available) {
            (purchaseRepository as PurchaseRepositoryImpl).queryAllPurchases()
                .map { history -> history.purchaseHistoryRecordList }
                .execute(successLiveData)

            (premiumRepository.tertiary as PremiumDataStore).getPremiumInfo()
                .map { info -> info.skus }
                .map { skus -> skus.orEmpty() }
                .execute(productsLiveData)
        }
        val connectivity = networkConnectionManager
        // Without a connection only a hint is shown; the restore still runs
        if (!connectivity.isNetworkAvailable()) showToast(R.string.cloud_error_no_connection)
        // When the remote refresh reports no restore, the local SKU list is published to
        // restoreLiveData instead, and false is still passed on.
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
            createRemoteFlow()
                .onErrorResumeNext { Completable.complete() }
                .andThen(createPremiumFlow())
        }

    /**
     * Maps the configured SKUs to UI items and publishes them without emitting a value.
     */
    fun buildSubscriptionList(): Completable =
        Single.just(skuProvider.skus)
            .flatMap(::mapSubscriptionsToUiList)
            .doOnSuccess(restoreLiveData::postValue)
            .ignoreElement()
}
