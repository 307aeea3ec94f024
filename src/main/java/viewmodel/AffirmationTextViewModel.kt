package viewmodel

import android.content.res.Resources
import androidx.lifecycle.MutableLiveData
import app.affirmation2.BaseViewModel
import com.github.terrakok.cicerone.Router
import com.teltenor.up.manager.ConnectivityChecker

/** One affirmation's text, kept while the screen's view is recreated. */
class AffirmationTextViewModel(
    resources: Resources,
    connectivityChecker: ConnectivityChecker,
    router: Router
) : BaseViewModel(resources, connectivityChecker, router) {
    /**
     * A plain field with no observers. Only textLiveData notifies the screen.
     */
    var text: String? = null
    val textLiveData = MutableLiveData<String>()
}
