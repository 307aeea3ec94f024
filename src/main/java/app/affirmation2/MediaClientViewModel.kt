package app.affirmation2

import android.content.res.Resources
import androidx.lifecycle.D_2
import com.teltenor.up.manager.ConnectivityChecker
import media.MediaClientRepository
import navigation.ScreenRouter

class MediaClientViewModel(
    resources: Resources,
    connectivityChecker: ConnectivityChecker,
    viewModelStoreProvider: ScreenRouter,
    val mediaClientRepository: MediaClientRepository,
) : BaseViewModel(resources, connectivityChecker, viewModelStoreProvider) {

    /**
     * Holds the latest client state; nothing in this class writes to it.
     */
    val clientState = D_2<Any>()
}
