package app.billing

import app.billingclient.BillingOutcome
import app.billingclient.BillingResponses
import app.billingclient.PlayBillingClient
import app.callbacks.ConnectionCallback
import app.lambdas.CapturingFunction
import app.model.ConnectionStatus
import app.products.PurchaseFailure
import app.reactive.EmitterSource
import app.reactive.single.ResultCallback
import app.reactive.subjects.EventSubject
import app.tasks.HistoryQueryTask
import app.tasks.HistoryTimeoutTask
import com.android.billingclient.api.Purchase
import com.teltenor.up.utils.billing.PurchaseException

class BillingConnector(
    val owner: BillingRepository,
    val kind: Int,
) : EmitterSource {
    fun handleResult(result: BillingOutcome, list: List<Purchase>?) {
        // A null purchase list is published as an empty list, so success subscribers never receive
        // null.
        val purchases: Any = (if (list != null) BillingRepository.verifiedPurchases(list) else null)
            ?: emptyList<Purchase>()
        val code = result.responseCode
        val repository = owner
        when (code) {
            // Each non-success code is reported as a typed failure on the purchase updates stream;
            // only code 0 reaches the purchases subject.
            7 -> repository.purchaseUpdates().publish(PurchaseFailure(PurchaseException.ItemAlreadyAwned))

            -1 -> repository.purchaseUpdates().publish(PurchaseFailure(PurchaseException.ConnectionFailed))

            0 -> {
                val subject = repository.purchasesSubject.value
                @Suppress("UNCHECKED_CAST")
                (subject as EventSubject<Any>).publish(purchases)
            }

            1 -> repository.purchaseUpdates().publish(PurchaseFailure(PurchaseException.UserCanceled))

            -3, 2 -> repository.purchaseUpdates().publish(PurchaseFailure(PurchaseException.ServiceUnavailable))

            else -> repository.purchaseUpdates().publish(
                PurchaseFailure(
                    PurchaseException.InvalidResponseCode(
                        "Received invalid purchase code. Code for support: $code"
                    )
                )
            )
        }
    }

    override fun subscribe(emitter: ResultCallback) {
        when (kind) {
            0 -> {
                val client: PlayBillingClient = owner.billingClient
                val listener = PurchaseHistoryCallback(emitter)
                // A client that is not ready answers as disconnected straight away instead of
                // queuing the history query.
                if (!client.isReady()) {
                    val result: BillingOutcome = BillingResponses.serviceDisconnected
                    client.logResult(2, 11, result)
                    listener.onPurchaseHistory(result, null)
                } else if (PlayBillingClient.submit(
                        HistoryQueryTask(3, client, listener),
                        30000L,
                        HistoryTimeoutTask(9, client, listener, false),
                        client.handler(),
                        client.executor(),
                    ) == null
                ) {
                    val result: BillingOutcome = client.rejectedResult()
                    client.logResult(25, 11, result)
                    listener.onPurchaseHistory(result, null)
                }
            }

            else -> {
                val repository: BillingRepository = owner
                val client = repository.billingClient
                // State 3 replaces the client with a new one before connecting; each read of the
                // state takes the client's lock.
                val state = synchronized(client.stateLock) {
                    client.connectionState
                }
                // State 1 reports connecting and state 2 reports connected; any other state starts
                // a new connection.
                if (state == 3) {
                    repository.billingClient = repository.createBillingClient()
                }
                val currentClient = repository.billingClient
                val currentState = synchronized(currentClient.stateLock) {
                    currentClient.connectionState
                }
                if (currentState == 1) {
                    emitter.deliver(ConnectionStatus.connecting)
                } else {
                    // The client is read again because it may have been replaced above.
                    val latestClient = repository.billingClient
                    val latestState = synchronized(latestClient.stateLock) {
                        latestClient.connectionState
                    }
                    if (latestState == 2) {
                        emitter.deliver(ConnectionStatus.connected)
                    } else {
                        val listener = ConnectionCallback(
                            22,
                            CapturingFunction(5, emitter, repository),
                            EmitterCallback(emitter, 2),
                        )
                        repository.billingClient.startConnection(listener)
                    }
                }
                return
            }
        }
    }
}
