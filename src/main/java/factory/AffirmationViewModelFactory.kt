package factory

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * View-model factory of the screens: [builder] builds the screen's view model.
 */
class AffirmationViewModelFactory(val application: Application, val builder: () -> Any?) :
    ViewModelProvider.Factory {
    /**
     * The cast is unchecked: a builder that returns the wrong type fails later, where the result
     * is used as T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = builder() as T
}
