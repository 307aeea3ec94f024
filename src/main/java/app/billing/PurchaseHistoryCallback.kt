package app.billing

import app.billingclient.BillingOutcome
import app.products.Product
import app.reactive.single.ResultCallback
import app.util.Lists
import com.android.billingclient.api.PurchaseHistoryRecord

class PurchaseHistoryCallback(val callback: ResultCallback) {
    fun onPurchaseHistory(result: BillingOutcome, records: List<*>?) {
        // Only the presence of a lifetime product matters here; the result code is ignored, and a
        // match yields a single fixed history entry.
        val empty = emptyList<Any>()
        // Looks for a history record that contains the lifetime premium product.
        val next = (records ?: empty).firstOrNull { record ->
            val productIds = (record as PurchaseHistoryRecord).products
            productIds.contains(Product.PremiumForLife.id)
        }
        val items: Iterable<*> = if (next != null) Lists.singleton(BillingRepository.premiumHistoryEntry) else empty
        callback.deliver(items)
    }

    fun onPurchases(result: BillingOutcome, list: List<*>?) {
        callback.deliver(list ?: emptyList<Any>())
    }

    /**
     * Any non-zero response code yields an empty list instead of an error.
     */
    fun onResult(billingResult: BillingOutcome, list: List<*>?) {
        if (billingResult.responseCode == 0) {
            callback.deliver(list ?: emptyList<Any>())
            return
        }
        callback.deliver(emptyList<Any>())
    }
}
