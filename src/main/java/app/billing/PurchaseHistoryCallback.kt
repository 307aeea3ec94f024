/*
 * Adapts billing callbacks onto a SingleEmitter, and each method only ever calls onSuccess, with a
 * null list becoming an empty one. onPurchaseHistory collapses the history into one
 * premiumHistoryEntry when any record lists the lifetime product, otherwise an empty list.
 */
package app.billing

import com.android.billingclient.api.BillingResult as BillingOutcome
import com.teltenor.up.utils.billing.PremiumProduct as Product
import io.reactivex.rxjava3.core.SingleEmitter
import com.android.billingclient.api.PurchaseHistoryRecord

class PurchaseHistoryCallback(val callback: SingleEmitter<Any>) {
    fun onPurchaseHistory(result: BillingOutcome, records: List<*>?) {
        val empty = emptyList<Any>()
        // Looks for a history record that contains the lifetime premium product.
        val next = (records ?: empty).firstOrNull { record ->
            val productIds = (record as PurchaseHistoryRecord).products
            productIds.contains(Product.PremiumForLife.id)
        }
        val items: Iterable<*> = if (next != null) listOf(BillingRepository.premiumHistoryEntry) else empty
        callback.onSuccess(items)
    }

    fun onPurchases(result: BillingOutcome, list: List<*>?) {
        callback.onSuccess(list ?: emptyList<Any>())
    }

    fun onResult(billingResult: BillingOutcome, list: List<*>?) {
        // A non-zero code still succeeds, but with an empty list.
        if (billingResult.responseCode == 0) {
            callback.onSuccess(list ?: emptyList<Any>())
            return
        }
        callback.onSuccess(emptyList<Any>())
    }
}
