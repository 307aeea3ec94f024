package app.affirmation2

import android.content.res.Resources
import androidx.lifecycle.MutableLiveData
import com.github.terrakok.cicerone.Router
import com.teltenor.up.manager.ConnectivityChecker

/**
 * The meet-us screen's view model: [items] holds the one card the screen shows; its buttons run
 * BackReference kinds 7 and 8 on this view model.
 */
class ItemListViewModel(resources: Resources, connectionMonitor: ConnectivityChecker, router: Router) :
    BaseViewModel(resources, connectionMonitor, router) {

    val items = MutableLiveData<List<Any>>()

    fun loadItems() {
        // One element gives the one card; it carries no data, so Unit is enough.
        items.value = listOf(Unit)
    }
}
