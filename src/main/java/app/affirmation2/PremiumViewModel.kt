package app.affirmation2

import android.content.Intent
import android.content.res.Resources
import androidx.lifecycle.MutableLiveData
import com.teltenor.up.manager.ConnectivityChecker
import com.teltenor.up.manager.ResultCallback
import app.billing.AppServiceContainer
import app.billing.PreferenceStore
import com.github.terrakok.cicerone.Router
import event.MessageEvent

class PremiumViewModel(
  resources: Resources,
  networkConnectionManager: ConnectivityChecker,
  router: Router,
  val billingRepository: PreferenceStore,
  val premiumRepository: AppServiceContainer
) : BaseViewModel(resources, networkConnectionManager, router) {

  /**
   * Whether the user has premium, and whether another app is the background player. They hold no
   * value until loadBackgroundPlayerSettings runs.
   */
  val premiumFlag: MutableLiveData<Boolean> = MutableLiveData()
  val trialFlag: MutableLiveData<Boolean> = MutableLiveData()

  /** Reads the premium state the store last reported and the stored player choice. */
  fun loadBackgroundPlayerSettings() {
    premiumFlag.value = premiumRepository.billingRepository.purchased
    trialFlag.value = billingRepository.preferences.getBoolean("USE_ANOTHER_APP_AS_BACKGROUND_PLAYER_KAY", false)
  }

  /** Stores the switch's choice: another app plays the background music. */
  fun togglePlayer(useAnotherApp: Boolean) {
    ResultCallback(2, this, useAnotherApp).run()
  }

  /** Opens the device's music app, to be the background player. */
  fun startExternalPlayer() {
    navigation.value = MessageEvent(Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MUSIC))
  }
}
