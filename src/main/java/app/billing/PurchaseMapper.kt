package app.billing

/* parked with kinds 0 and 4:
import app.billingclient.BillingOutcome
*/
import app.model.ConnectionState
import app.model.ConnectionStatus
/*
import app.reactive.SingleStream
import app.reactive.completion.CompletionResultSingle
import app.reactive.single.SourcedSingle
*/
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.teltenor.up.utils.billing.PremiumProduct as Product
import com.teltenor.up.utils.billing.PurchaseState
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import com.android.billingclient.api.Purchase
import com.teltenor.up.domain.model.BillingClientConnectionState.BillingUnavailable
import com.teltenor.up.domain.model.BillingClientConnectionState.ServerTimeout
import com.teltenor.up.domain.model.BillingClientConnectionState.UnknownError

class PurchaseMapper(
    val owner: BillingRepository,
    val kind: Int,
) : kotlin.jvm.functions.Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            // An empty list triggers a fresh query through the connector; a non-empty list is
            // passed on unchanged.
            /* parked: kinds 0 and 4 (history on an empty list, reload after a purchase); nothing in
               the build creates them
            0 -> {
                val list: List<*> = p1 as List<*>
                if (list.isEmpty()) {
                    return SourcedSingle(BillingConnector(owner, 0), 0)
                }
                return SingleStream.of(list)
            }
            */

            1 -> {
                @Suppress("UNCHECKED_CAST")
                val receivedPurchases: List<Purchase> = p1 as List<Purchase>

                // Only purchased, not yet acknowledged purchases of known products are handled.
                val pendingAcknowledgement = receivedPurchases
                    .filter { !it.isAcknowledged }
                    .filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
                    .filter { purchase ->
                        Product.values()
                            .map { product -> product.id }
                            .intersect(purchase.products.toSet())
                            .isNotEmpty()
                    }
                // The filters keep only purchases that are not yet acknowledged, in the PURCHASED
                // state and containing at least one known product id; verification then works on
                // that subset.
                val verified = BillingRepository.verifiedPurchases(pendingAcknowledgement)
                return if (verified.isEmpty()) {
                    // With nothing to acknowledge, an empty owned-purchases value is emitted
                    // instead of an empty optional.
                    Maybe.just(PurchaseState.Signed(emptyList<Purchase>()))
                } else {
                    // Only the first verified purchase is acknowledged here; the whole verified
                    // list is handed to the follow-up step.
                    val purchase: Purchase = verified.first()
                    val token = purchase.purchaseToken
                        ?: throw IllegalArgumentException("Purchase token must be set")
                    val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build()
                    val acknowledge = Single.create<BillingResult> { emitter ->
                        owner.billingClient.acknowledgePurchase(params) { result -> emitter.onSuccess(result) }
                    }
                    acknowledge.map<PurchaseState> { PurchaseState.NonSigned(verified) }.toMaybe()
                }
            }

            2 -> {
                val connectionState: ConnectionState = p1 as ConnectionState
                return when {
                    // Connecting, server timeout and unknown error all wait on further connection
                    // states instead of failing immediately.
                    connectionState == ConnectionStatus.connected -> Completable.complete()

                    connectionState == ConnectionStatus.connecting ||
                        connectionState is ServerTimeout ||
                        connectionState is UnknownError -> {
                        val states = owner.connectionStates()
                        val mapper = PurchaseMapper(owner, 2)
                        states.flatMapCompletable { state -> mapper(state) as Completable }
                    }

                    // Unavailable billing is the only state that fails the completion.
                    connectionState is BillingUnavailable -> Completable.error(connectionState as Throwable)

                    else -> throw NoWhenBranchMatchedException()
                }
            }

            3 -> {
                @Suppress("UNCHECKED_CAST")
                val details: Map<Any?, Any?> = p1 as Map<Any?, Any?>
                @Suppress("UNCHECKED_CAST")
                val productDetails = owner.productDetails as LinkedHashMap<Any?, Any?>
                // The map is replaced as a whole, so products that are missing from the new
                // details do not linger.
                productDetails.clear()
                productDetails.putAll(details)
                return Unit
            }

            /*
            else -> {
                val result: BillingOutcome = p1 as BillingOutcome
                // A response code of 0 reloads purchases before the same result is emitted; any
                // other code is emitted at once without a reload.
                return if (result.responseCode == 0) {
                    val reload = owner.reloadPurchases()
                    CompletionResultSingle(reload, null, result)
                } else {
                    SingleStream.of(result)
                }
            }
            */
            else -> throw IllegalArgumentException("PurchaseMapper kind $kind is parked")
        }
    }
}
