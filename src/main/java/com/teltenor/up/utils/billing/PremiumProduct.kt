package com.teltenor.up.utils.billing

import com.android.billingclient.api.BillingClient
import com.teltenor.up.R

/** The premium products the app sells in the store: the store's product id and type, and the plan's title. */
enum class PremiumProduct(val id: String, val type: String, val titleRes: Int) {
    PremiumForLife("premium_for_life", BillingClient.ProductType.INAPP, R.string.plan_premium_for_life),
    PremiumForMonth299("premium_for_month_299", BillingClient.ProductType.SUBS, R.string.plan_premium_for_month),
}
