/*
 * A view model that hands resources, the connectivity checker and the router to BaseViewModel, and
 * keeps the affirmation store, the media client repository and a LiveData for a pending result.
 */
package app.affirmation2

import android.content.res.Resources
import com.teltenor.up.manager.AffirmationStore
import com.teltenor.up.manager.ConnectivityChecker
import media.MediaClientRepository
import com.github.terrakok.cicerone.Router

class MediaViewModel(
    resources: Resources,
    connectivityChecker: ConnectivityChecker,
    resultStore: Router,
    val selectedAffirmationsManager: AffirmationStore,
    val mediaClientRepository: MediaClientRepository
) : BaseViewModel(resources, connectivityChecker, resultStore) {

    @JvmField
    val pendingResult = androidx.lifecycle.MutableLiveData<Any?>()
}
