package app.billing

/**
 * Answers whether the user owns premium, from the last purchase state the store reported.
 */
class BillingManager private constructor() {
    /**
     * Throws NullPointerException when the container has been neither initialized nor created.
     */
    fun isPurchased(): Boolean = AppServiceContainer.getInstance2().billingRepository.purchased

    companion object {
        private val instance = BillingManager()

        @JvmStatic
        fun getInstance(): BillingManager = instance
    }
}
