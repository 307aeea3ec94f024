package app.billing

import android.content.Context
import android.content.SharedPreferences
import com.android.billingclient.api.BillingClient
import media.MediaSessionHolder

/**
 * Purchase state of the store account, read from the billing client.
 */
class BillingRepository(val context: Context, val mediaSessionHolder: MediaSessionHolder) {
    val preferences: SharedPreferences = context.getSharedPreferences("ThinkUp-Preferences", Context.MODE_PRIVATE)
    val billingClient = BillingClient(context)

    @Volatile
    var purchased = false

    fun refreshPurchases(): Boolean {
        purchased = billingClient.queryPurchasedProducts().isNotEmpty()
        return purchased
    }
}
