package app.affirmation2

import android.content.res.Resources
import androidx.lifecycle.D_2
import com.teltenor.up.manager.ConnectivityChecker
import app.billing.AppServiceContainer
import app.billing.PreferenceStore

class PremiumViewModel(
  resources: Resources,
  networkConnectionManager: ConnectivityChecker,
  router: o2.g_2,
  val billingRepository: PreferenceStore,
  val premiumRepository: AppServiceContainer
) : BaseViewModel(resources, networkConnectionManager, router) {

  /**
   * StateUpdater writes these two flags from the premium and trial pair. They hold no value until
   * the first update.
   */
  val premiumFlag: D_2<Boolean> = D_2()
  val trialFlag: D_2<Boolean> = D_2()
}
