package app.affirmation2

import android.content.res.Resources
import android.os.Bundle
import affirmation.screens.PrimaryFragment
import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.teltenor.up.manager.ConnectivityChecker

/**
 * View model of MainActivity: opens the tab host on the chosen tab.
 */
class MainViewModel(resources: Resources, connectivityChecker: ConnectivityChecker, router: Router) :
    BaseViewModel(resources, connectivityChecker, router) {

    fun selectTab(tab: Int) {
        // newRootScreen clears Cicerone's stack, so the tab host becomes the only screen.
        router.newRootScreen(FragmentScreen {
            PrimaryFragment().apply {
                // The tab index travels in the fragment's arguments under this key.
                arguments = Bundle().apply { putInt("INITIAL_TAB_KEY", tab) }
            }
        })
    }
}
