/*
 * Serves as a Single source whose subscribe does one of two jobs chosen by kind: kind 0 asks the
 * billing client for lifetime-premium purchase history and hands the answer to a
 * PurchaseHistoryCallback, and any other kind makes sure the repository's billing client is
 * connected, emitting connecting or connected or an error. The client lives on the
 * BillingRepository and may be replaced during subscribe, so it is re-read from there before each
 * check. handleResult separately routes a billing response either to the purchases subject or to a
 * purchase failure.
 */
package app.billing

import com.android.billingclient.api.BillingResult as BillingOutcome
import com.android.billingclient.api.BillingClient as PlayBillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.QueryPurchaseHistoryParams
import app.model.ConnectionStatus
import purchase.Error as PurchaseFailure
import io.reactivex.rxjava3.core.SingleOnSubscribe as EmitterSource
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.subjects.PublishSubject as EventSubject
import com.android.billingclient.api.Purchase
import com.teltenor.up.domain.model.BillingClientConnectionState.BillingUnavailable
import com.teltenor.up.utils.billing.PremiumProduct
import com.teltenor.up.utils.billing.PurchaseException

class BillingConnector(
    val owner: BillingRepository,
    val kind: Int,
) : EmitterSource<Any> {
    /**
     * Only response code 0 publishes purchases; every other code discards the list and sends a
     * PurchaseFailure on purchaseUpdates. A null list, or a null from verifiedPurchases, is
     * published as an empty list. An unlisted code such as 4 ends up in the InvalidResponseCode
     * message.
     */
    fun handleResult(result: BillingOutcome, list: List<Purchase>?) {
        val purchases: Any = (if (list != null) BillingRepository.verifiedPurchases(list) else null)
            ?: emptyList<Purchase>()
        val code = result.responseCode
        val repository = owner
        when (code) {
            7 -> repository.purchaseUpdates().onNext(PurchaseFailure(PurchaseException.ItemAlreadyAwned))

            -1 -> repository.purchaseUpdates().onNext(PurchaseFailure(PurchaseException.ConnectionFailed))

            0 -> {
                val subject = repository.purchasesSubject.value
                @Suppress("UNCHECKED_CAST")
                (subject as EventSubject<Any>).onNext(purchases)
            }

            1 -> repository.purchaseUpdates().onNext(PurchaseFailure(PurchaseException.UserCanceled))

            -3, 2 -> repository.purchaseUpdates().onNext(PurchaseFailure(PurchaseException.ServiceUnavailable))

            else -> repository.purchaseUpdates().onNext(
                PurchaseFailure(
                    PurchaseException.InvalidResponseCode(
                        "Received invalid purchase code. Code for support: $code"
                    )
                )
            )
        }
    }

    override fun subscribe(emitter: SingleEmitter<Any>) {
        when (kind) {
            0 -> {
                val client: PlayBillingClient = owner.billingClient
                val listener = PurchaseHistoryCallback(emitter)
                // When the client is not ready no query is made; a synthetic SERVICE_DISCONNECTED
                // result with null records goes to the callback, which succeeds with an empty
                // list.
                if (!client.isReady()) {
                    val result: BillingOutcome = BillingOutcome.newBuilder()
                        .setResponseCode(PlayBillingClient.BillingResponseCode.SERVICE_DISCONNECTED).build()
                    listener.onPurchaseHistory(result, null)
                } else {
                    val params = QueryPurchaseHistoryParams.newBuilder()
                        .setProductType(PremiumProduct.PremiumForLife.type).build()
                    client.queryPurchaseHistoryAsync(params) { result, records ->
                        listener.onPurchaseHistory(result, records)
                    }
                }
            }

            else -> {
                val repository: BillingRepository = owner
                val client = repository.billingClient
                val state = synchronized(client) {
                    client.connectionState
                }
                // State 3 is the billing library's closed state, and a closed client cannot
                // reconnect, so a new client from createBillingClient replaces it before the
                // checks below.
                if (state == 3) {
                    repository.billingClient = repository.createBillingClient()
                }
                val currentClient = repository.billingClient
                val currentState = synchronized(currentClient) {
                    currentClient.connectionState
                }
                if (currentState == 1) {
                    emitter.onSuccess(ConnectionStatus.connecting)
                } else {
                    val latestClient = repository.billingClient
                    val latestState = synchronized(latestClient) {
                        latestClient.connectionState
                    }
                    if (latestState == 2) {
                        emitter.onSuccess(ConnectionStatus.connected)
                    } else {
                        // OK setup emits connected; any other setup code fails with
                        // BillingUnavailable carrying that code, and a disconnect fails with
                        // ConnectionFailed. tryOnError is used because the emitter may already be
                        // finished, and then the error is dropped instead of going to RxJava's
                        // global handler.
                        val listener = object : BillingClientStateListener {
                            override fun onBillingSetupFinished(billingResult: BillingOutcome) {
                                if (billingResult.responseCode == PlayBillingClient.BillingResponseCode.OK) {
                                    emitter.onSuccess(ConnectionStatus.connected)
                                } else {
                                    emitter.tryOnError(BillingUnavailable("Billing setup failed: ${billingResult.responseCode}"))
                                }
                            }

                            override fun onBillingServiceDisconnected() {
                                emitter.tryOnError(PurchaseException.ConnectionFailed)
                            }
                        }
                        repository.billingClient.startConnection(listener)
                    }
                }
                return
            }
        }
    }
}
