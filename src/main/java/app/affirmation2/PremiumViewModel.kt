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
import io.reactivex.rxjava3.core.Single

class PremiumViewModel(
  resources: Resources,
  networkConnectionManager: ConnectivityChecker,
  router: Router,
  val billingRepository: PreferenceStore,
  val premiumRepository: AppServiceContainer
) : BaseViewModel(resources, networkConnectionManager, router) {

  /**
   * StateUpdater writes these two flags from the premium and trial pair. They hold no value until
   * the first update.
   */
  val premiumFlag: MutableLiveData<Boolean> = MutableLiveData()
  val trialFlag: MutableLiveData<Boolean> = MutableLiveData()

  /** The premium state the store last reported and the stored player choice, through StateUpdater. */
  fun loadBackgroundPlayerSettings() {
    val useAnotherApp = Single.fromCallable { billingRepository.preferences.getBoolean("USE_ANOTHER_APP_AS_BACKGROUND_PLAYER_KAY", false) }
    execute(Single.zip(premiumRepository.createPremiumFlow(), useAnotherApp, PairFactory.instance).observeOn(mainScheduler).map(StateUpdater(this, 1)))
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
