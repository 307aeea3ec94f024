/*
 * View model that adds a billing repository to BaseViewModel and otherwise uses its execute
 * helpers and LiveData as they are.
 */
package app.affirmation2

import android.content.res.Resources
import com.teltenor.up.manager.ConnectivityChecker
import app.billing.BillingRepository

class ContentViewModel(
  resources: Resources,
  networkConnectionManager: ConnectivityChecker,
  router: com.github.terrakok.cicerone.Router,
  val contentRepository: BillingRepository
) : BaseViewModel(resources, networkConnectionManager, router)
