package app.affirmation2

import adapters.FunctionAdapter
import android.content.res.Resources
import androidx.lifecycle.D_2
import com.teltenor.up.manager.AffirmationStore
import com.teltenor.up.manager.ConnectivityChecker
import com.teltenor.up.manager.PlaylistManager
import app.billing.AppServiceContainer
import data.BillingService
import app.billing.FirebaseAuthSession
import app.billing.PreferenceStore
import lambdas.StatelessFunction
import navigation.ScreenRouter
import singles.MappedSingle
import singles.PeekingSingle

class AffirmationsViewModel(
    resources: Resources,
    connectivityChecker: ConnectivityChecker,
    viewModelStoreProvider: ScreenRouter,
    val repository: BillingService,
    val backgroundTracksManager: PlaylistManager,
    val playbackSource: AppServiceContainer,
    val sessionSource: FirebaseAuthSession,
    val selectedAffirmationsManager: AffirmationStore,
    val settings: PreferenceStore,
) : BaseViewModel(resources, connectivityChecker, viewModelStoreProvider) {

    val loading = D_2<Boolean>()

    val state = D_2<Any>()

    /**
     * Loads the list, posting the loaded value to [state] while [loading] tracks the progress.
     */
    fun load() {
        // The chain runs in order: each loaded value is first posted to state, then passed through
        // StateMappers, then through the stateless converter.
        val source = repository.fetch()
        val posted = PeekingSingle(source, FunctionAdapter(state::postValue, 7), 1)
        val mapped = MappedSingle(posted, FunctionAdapter(StateMappers(this, 3), 14), 0)
        val converter = FunctionAdapter(StatelessFunction(26), 15)
        // With no error handler, loading is the only signal the caller gets that the request
        // ended.
        execute(MappedSingle(mapped, converter, 1), loading, true, onError = null)
    }
}
