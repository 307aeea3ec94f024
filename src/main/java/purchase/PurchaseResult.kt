package purchase

import com.android.billingclient.api.Purchase

/** The outcome of a purchase flow: the purchases bought, or why none was. */
sealed class PurchaseResult

/**
 * Open, unlike Error, so more specific success results can extend it.
 */
open class Success(val purchases: List<Purchase>) : PurchaseResult()

class Error(val error: Throwable) : PurchaseResult()
