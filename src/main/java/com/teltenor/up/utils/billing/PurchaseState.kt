package com.teltenor.up.utils.billing

import com.android.billingclient.api.Purchase
import purchase.Success

/** The purchases the store last reported: all acknowledged (Signed) or some still to acknowledge (NonSigned). */
sealed class PurchaseState(purchases: List<Purchase>) : Success(purchases) {
    class Signed(purchases: List<Purchase>) : PurchaseState(purchases)
    class NonSigned(purchases: List<Purchase>) : PurchaseState(purchases)

    companion object {
        @JvmStatic
        fun of(purchases: List<Purchase>): PurchaseState =
            if (purchases.all { it.isAcknowledged }) Signed(purchases) else NonSigned(purchases)
    }
}
