package app.affirmation2

import android.content.Intent
import android.content.res.Resources
import androidx.lifecycle.MutableLiveData
import com.github.terrakok.cicerone.Router
import com.teltenor.up.manager.AffirmationStore
import com.teltenor.up.manager.ConnectivityChecker
import com.teltenor.up.manager.PlaylistManager
import app.billing.AuthRepository
import app.billing.FirebaseAuthSession
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import java.util.Optional

/**
 * The account screen's view model: the signed-in account, sign-in with the backup and restore of
 * my list, and sign-out.
 */
class AffirmationsViewModel(
    resources: Resources,
    connectivityChecker: ConnectivityChecker,
    viewModelStoreProvider: Router,
    val repository: AuthRepository,
    val backgroundTracksManager: PlaylistManager,
    val sessionSource: FirebaseAuthSession,
    val selectedAffirmationsManager: AffirmationStore,
) : BaseViewModel(resources, connectivityChecker, viewModelStoreProvider) {

    /** The signed-in account's email. */
    val email = MutableLiveData<String>()

    /** Whether an account is signed in. */
    val signedIn = MutableLiveData<Boolean>()

    /**
     * Loads the signed-in account, posting whether there is one to [signedIn] and its email to
     * [email].
     */
    fun load() {
        val source = Single.fromCallable { Optional.ofNullable(repository.firebaseAuth.currentUser) }
        execute(source) { value ->
            val user = (value as Optional<*>).orElse(null) as com.google.firebase.auth.FirebaseUser?
            if (user != null) email.value = user.email.orEmpty()
            signedIn.value = user != null
        }
    }

    /**
     * The Google account chooser's answer: signs that account in, then merges the cloud copy of my
     * list into my list and stores the merged list (AuthStateHandler kind 5 with false).
     */
    fun signIn(data: Intent?) {
        val signIn = repository.signIn(data)
        val synced = signIn.flatMapCompletable { AuthStateHandler(this, 5).invoke(false) as Completable }
        execute(synced, checkConnection = true) { load() }
    }

    /** Signs out, then AuthStateHandler kind 5 with true. */
    fun signOut() {
        val signedOut = repository.buildSignOutChain()
            .andThen(Completable.defer { AuthStateHandler(this, 5).invoke(true) as Completable })
        execute(signedOut) { load() }
    }
}
