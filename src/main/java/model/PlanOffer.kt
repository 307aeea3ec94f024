package model

import com.teltenor.up.manager.ThinkUpApplicationManager
import com.teltenor.up.utils.billing.PremiumProduct

/** A plan the premium screen offers: its store product, and how its price and trial read. */
data class PlanOffer(val appSku: PremiumProduct, val pricePrefix: String = "", val trialPeriod: String? = null) {
    val planId: String get() = appSku.id
    /**
     * Resolved from the app context on each read, so it follows the current locale.
     */
    val title: String get() = ThinkUpApplicationManager.appContext.getString(appSku.titleRes)
}
