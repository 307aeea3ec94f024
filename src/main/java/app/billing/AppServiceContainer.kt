package app.billing

import android.content.BroadcastReceiver
import android.content.Context
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import io.reactivex.rxjava3.core.Single
import media.MediaSessionHolder

/**
 * The app's service container, one per process: it holds the billing repository the screens
 * share.
 */
class AppServiceContainer(val context: Context, val billingRepository: BillingRepository) {

    /** Refreshes the purchase state from the store and emits whether the user has bought premium. */
    fun createRemoteFlow(): Single<Boolean> = Single.fromCallable { billingRepository.refreshPurchases() }

    /** Whether the user has bought premium, as the store last reported it. */
    fun isPremium(): Boolean = billingRepository.purchased

    /** Emits whether the user has bought premium, as the store last reported it. */
    fun createPremiumFlow(): Single<Boolean> = Single.fromCallable { billingRepository.purchased }

    /** The player's reports' receiver while a screen listens to them (PlaybackStateController kind 2); null otherwise. */
    @JvmField
    var playerReportsReceiver: BroadcastReceiver? = null

    /** Stops the listening screen's receiver taking the player's reports. */
    fun unregisterCallback() {
        // Unregisters only when a receiver is set, so a second call, or a call with none
        // registered, does nothing.
        playerReportsReceiver?.let { LocalBroadcastManager.getInstance(context).unregisterReceiver(it) }
        // Cleared so a later call doesn't try to unregister the same receiver again.
        playerReportsReceiver = null
    }

    /** The store's premium info (premium screen). */
    val dataStore by lazy { com.teltenor.up.data.datastore.PremiumDataStore(billingRepository) }

    companion object {
        private var instance: AppServiceContainer? = null

        @JvmStatic
        fun initialize(context: Context, billingRepository: BillingRepository) {
            // Keeps the application context, so the process-wide instance never holds an activity.
            // A later call replaces the held instance.
            instance = AppServiceContainer(context.applicationContext, billingRepository)
        }

        /**
         * Throws NullPointerException until initialize or create has run.
         */
        @JvmStatic
        fun getInstance2(): AppServiceContainer = instance!!

        /**
         * Synchronized so concurrent first calls make one instance; once one is held it is
         * returned as it is.
         */
        @JvmStatic
        @Synchronized
        fun create(context: Context): AppServiceContainer = instance ?: AppServiceContainer(
            context.applicationContext,
            BillingRepository(context.applicationContext, MediaSessionHolder.getInstance(context)),
        ).also { instance = it }
    }
}
