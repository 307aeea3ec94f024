package analytics

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.teltenor.up.manager.ThinkUpApplicationManager

/** Analytics events of the premium screen. */
object AnalyticsLog {
    @JvmStatic
    fun logPurchase(items: String) {
        val params = Bundle()
        params.putString("items", items)
        // Needs appContext set before the first call; items goes out unchanged under the "items"
        // key.
        FirebaseAnalytics.getInstance(ThinkUpApplicationManager.appContext).logEvent("purchase", params)
    }
}
