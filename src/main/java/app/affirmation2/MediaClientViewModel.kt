/*
 * A view model that adds only a media client repository and one LiveData of one-shot source type
 * selection events to the base view model.
 */
package app.affirmation2

import android.content.res.Resources
import androidx.lifecycle.MutableLiveData
import app.affirmation3.SourceTypeSelection
import com.github.terrakok.cicerone.Router
import com.teltenor.up.manager.ConnectivityChecker
import event.MessageEvent
import media.MediaClientRepository

class MediaClientViewModel(
    resources: Resources,
    connectivityChecker: ConnectivityChecker,
    router: Router,
    val mediaClientRepository: MediaClientRepository,
) : BaseViewModel(resources, connectivityChecker, router) {

    /**
     * The "add" dialog's choice, posted by its buttons.
     */
    @JvmField val clientState = MutableLiveData<MessageEvent<SourceTypeSelection>>()
}
