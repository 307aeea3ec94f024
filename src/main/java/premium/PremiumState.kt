package premium

import app.billing.AppServiceContainer

/** Whether the store can answer about purchases now: its connection is set up. */
object PremiumState {
    /**
     * False until the billing client has connected; it says nothing about the purchases
     * themselves.
     */
    @JvmStatic
    fun isPremiumInfoReceived(): Boolean = AppServiceContainer.getInstance2().billingRepository.billingClient.isReady
}
