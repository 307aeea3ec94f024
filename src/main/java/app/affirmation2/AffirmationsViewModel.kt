package app.affirmation2

import android.content.Intent
import android.content.res.Resources
import androidx.lifecycle.MutableLiveData
import com.github.terrakok.cicerone.Router
import com.teltenor.up.manager.AffirmationStore
import com.teltenor.up.manager.ConnectivityChecker
import com.teltenor.up.manager.PlaylistManager
import app.billing.AuthRepository
import app.billing.BillingRepository
import app.billing.FirebaseAuthSession
import app.billing.SettingsSyncFlows
import app.common.OptionalValue

/**
 * The account screen's view model: the signed-in account, sign-in with the backup and restore of
 * my list, and sign-out (AuthStateHandler kind 5).
 */
class AffirmationsViewModel(
    resources: Resources,
    connectivityChecker: ConnectivityChecker,
    router: Router,
    val repository: AuthRepository,
    val backgroundTracksManager: PlaylistManager,
    val playbackSource: SettingsSyncFlows,
    val sessionSource: FirebaseAuthSession,
    val selectedAffirmationsManager: AffirmationStore,
    val premiumStore: BillingRepository,
) : BaseViewModel(resources, connectivityChecker, router) {

    val loadingLiveData = MutableLiveData<Boolean>()

    /** The signed-in account's email. */
    val email = MutableLiveData<String>()

    /** Whether an account is signed in. */
    val authState = MutableLiveData<Boolean>()

    /**
     * Loads the signed-in account, posting whether there is one to [authState] and its email to
     * [email].
     */
    fun load() {
        execute(repository.signedInAccount()) { value ->
            val user = (value as OptionalValue).value as com.google.firebase.auth.FirebaseUser?
            if (user != null) email.value = user.email.orEmpty()
            authState.value = user != null
        }
    }

    /** The Google account chooser's answer: signs that account in, then AuthStateHandler kind 5 with false. */
    fun signIn(data: Intent?) {
        execute(repository.firebaseAuthApiProvider.signIn(repository, data), null, true) { AuthStateHandler(this, 5).invoke(false) }
    }

    /** Signs out: AuthStateHandler kind 5 with true. */
    fun signOut() {
        AuthStateHandler(this, 5).invoke(true)
    }
}
