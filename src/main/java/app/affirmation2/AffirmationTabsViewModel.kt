package app.affirmation2

import android.content.res.Resources
import com.github.terrakok.cicerone.Router
import com.teltenor.up.manager.ConnectivityChecker

/** The affirmation tabs screen: only goes back. */
class AffirmationTabsViewModel(
    resources: Resources,
    connectivityChecker: ConnectivityChecker,
    router: Router
) : BaseViewModel(resources, connectivityChecker, router) {

    /**
     * Back goes through the base class's initRouting; this screen keeps no state of its own.
     */
    fun navigateBack() {
        initRouting()
    }
}
