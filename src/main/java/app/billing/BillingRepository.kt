package app.billing

import android.content.Context
import android.content.SharedPreferences
import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResult
import com.android.billingclient.api.QueryProductDetailsParams
import com.teltenor.up.utils.billing.PremiumProduct
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import com.teltenor.up.utils.billing.PurchaseState
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import media.MediaSessionHolder

/**
 * Purchase state of the store account, read from the billing client.
 */
class BillingRepository(val context: Context, val mediaSessionHolder: MediaSessionHolder) {
    val preferences: SharedPreferences = context.getSharedPreferences("ThinkUp-Preferences", Context.MODE_PRIVATE)
    var billingClient = createBillingClient()

    /**
     * Volatile because refreshPurchases may write it on a background thread while screens read it
     * on the main thread.
     */
    @Volatile
    var purchased = false

    /**
     * Returns the new state as well as storing it, so a fromCallable wrapper can emit it directly.
     */
    fun refreshPurchases(): Boolean {
        // Any non-empty answer counts as premium; an empty one sets the flag back to false.
        purchased = billingClient.queryPurchasedProducts().isNotEmpty()
        return purchased
    }

    // Purchase flow results (premium screen, J12): BillingConnector.handleResult publishes bought
    // purchases on purchasesSubject and failures on purchaseUpdates().
    val purchasesSubject = lazy { PublishSubject.create<Any>() }
    /**
     * Failures go out here. purchaseStateUpdates merges them with bought purchases and keeps only
     * whichever arrives first.
     */
    private val purchaseUpdates = PublishSubject.create<Any>()

    fun purchaseUpdates(): PublishSubject<Any> = purchaseUpdates

    /**
     * Every purchase flow's result reaches BillingConnector kind 1 through this listener. The
     * billing library requires enablePendingPurchases before build.
     */
    fun createBillingClient(): BillingClient = BillingClient.newBuilder(context)
        .setListener { result, purchases -> BillingConnector(this, 1).handleResult(result, purchases) }
        .enablePendingPurchases()
        .build()

    /** Completes once the store connection is set up (PurchaseMapper kind 2 waits while it is being set up). */
    fun connect(): Completable = Single.create(BillingConnector(this, 1))
        .flatMapCompletable { state -> PurchaseMapper(this, 2)(state) as Completable }
        .timeout(30, TimeUnit.SECONDS)

    /** The connection state again, a moment later. */
    fun connectionStates(): Observable<Any> =
        Completable.timer(100, TimeUnit.MILLISECONDS).andThen(Single.create(BillingConnector(this, 1))).toObservable()

    /** The store's answer for each product id, as the last details query gave it (PurchaseMapper kind 3). */
    val productDetails = LinkedHashMap<String, ProductDetails>()

    /** The purchases the store reported with the last purchase flow. */
    var purchases: List<Purchase> = emptyList()

    /** The store's purchases, read when first asked for. */
    val settingsLazy = lazy { Single.fromCallable { purchases } }

    /** The outcome of the next purchase flow: the purchase state, or why nothing was bought. */
    @Suppress("UNCHECKED_CAST")
    fun purchaseStateUpdates(): Maybe<Any> = purchasesSubject.value
        .map { bought -> PurchaseState.of(bought as List<Purchase>) as Any }
        .mergeWith(purchaseUpdates)
        .firstElement()

    /** The purchase history of the lifetime product. */
    fun queryAllPurchases(): Single<PurchaseHistoryResult> = Single.create(BillingConnector(this, 0))
        .map { records ->
            @Suppress("UNCHECKED_CAST")
            PurchaseHistoryResult(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                records as List<PurchaseHistoryRecord>
            )
        }

    /** The store's answer and details for [products]. */
    fun queryProductDetails(products: List<PremiumProduct>): Single<Pair<BillingResult, List<ProductDetails>>> =
        connect().andThen(Single.create<Pair<BillingResult, List<ProductDetails>>> { emitter ->
            val params = QueryProductDetailsParams.newBuilder()
                .setProductList(products.map {
                    // The store leaves unknown products out of its answer, so the details list may
                    // be shorter than products.
                    QueryProductDetailsParams.Product.newBuilder().setProductId(it.id).setProductType(it.type).build()
                })
                .build()
            // The callback completes the Single with whatever the store answered, error codes
            // included; callers read the BillingResult themselves. It may run off the subscriber's
            // thread.
            billingClient.queryProductDetailsAsync(params) { result, details -> emitter.onSuccess(result to details) }
        }).doOnSuccess { (_, details) -> PurchaseMapper(this, 3)(details.associateBy { it.productId }) }

    /**
     * Starts the store's purchase flow for [product]; its outcome arrives through the purchases
     * listener. Without the product's details from the store the flow can't start, and the store's
     * answer is handled as the flow's outcome.
     */
    fun launchPurchase(activity: Activity, product: PremiumProduct): Completable =
        queryProductDetails(listOf(product))
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .doOnSuccess { (result, details) ->
                val productDetails = productDetails[product.id]
                // Null when the store's answer held no details for this id.
                if (productDetails == null) {
                    BillingConnector(this, 1).handleResult(result, null)
                } else {
                    val params = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(listOf(
                            BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build()
                        ))
                        .build()
                    // launchBillingFlow must run on the main thread, hence observeOn above. An OK
                    // code only means the flow opened.
                    val launch = billingClient.launchBillingFlow(activity, params)
                    // Only a failed launch is handed over here; after an OK launch the outcome
                    // arrives through the client's purchases listener.
                    if (launch.responseCode != BillingClient.BillingResponseCode.OK) {
                        BillingConnector(this, 1).handleResult(launch, null)
                    }
                }
            }
            .ignoreElement()

    /**
     * premiumHistoryEntry is built once, when the companion loads, from the lifetime product's id.
     * verifiedPurchases ignores its list.
     */
    companion object {
        /** The history entry a found lifetime purchase is reported as (PurchaseHistoryCallback). */
        @JvmStatic
        val premiumHistoryEntry = PurchaseHistoryRecord("{\"productId\":\"${PremiumProduct.PremiumForLife.id}\"}", "")

        /**
         * The purchases whose signature checks against the app's licence key. This build holds no
         * licence key, so no purchase passes.
         */
        @JvmStatic
        fun verifiedPurchases(list: List<Purchase>): List<Purchase> = emptyList()
    }
}
