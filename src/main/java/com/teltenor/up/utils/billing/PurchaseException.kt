package com.teltenor.up.utils.billing

/** Why a purchase did not go through, as the store answered. */
sealed class PurchaseException(message: String) : Exception(message) {
    object ConnectionFailed : PurchaseException("Billing service disconnected")
    object UserCanceled : PurchaseException("User canceled the purchase")
    object ServiceUnavailable : PurchaseException("Billing service unavailable")
    object ItemAlreadyAwned : PurchaseException("Item already owned")
    object NoPurchases : PurchaseException("The store reported success without purchases")
    class InvalidResponseCode(message: String) : PurchaseException(message)
}
