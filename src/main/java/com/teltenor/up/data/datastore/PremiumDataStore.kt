package com.teltenor.up.data.datastore

import app.billing.BillingRepository
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

/** Premium info as the store holds it: the product ids it reports as bought. */
class PremiumDataStore(val billingRepository: BillingRepository) {
    class PremiumInfo(val skus: List<String>)

    /**
     * Queried when subscribed, not when called, and each subscription queries again.
     */
    fun getPremiumInfo(): Single<PremiumInfo> =
        Single.fromCallable { PremiumInfo(billingRepository.billingClient.queryPurchasedProducts()) }

    /** Records premium once a lifetime purchase is verified and acknowledged (PurchaseResultHandler kind 4). */
    fun savePremium(): Completable = Completable.fromAction { billingRepository.purchased = true }
}
