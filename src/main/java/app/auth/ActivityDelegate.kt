package app.auth

import android.app.Activity
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContracts
import app.billing.AuthRepository
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.GoogleAuthProvider
import com.teltenor.up.ui.activity.AccountActivity
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

/**
 * The sign-in service's calls that an AuthRepository is built with (its firebaseAuthApiProvider).
 * The tasks are awaited, so the chains must run off the main thread.
 */
object ActivityDelegate {
    /**
     * Registers the account chooser on [activity], which must not be created yet; the chosen
     * account is signed in through the activity's view model.
     */
    fun attach(activity: AccountActivity) {
        // Registration must happen before the activity is started; a result other than RESULT_OK
        // is ignored.
        activity.signInLauncher = activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) activity.viewModel.signIn(result.data)
        }
    }

    /** Releases the account chooser that [attach] registered. */
    fun detach(activity: AccountActivity) {
        // A second detach does nothing, as the launcher is cleared.
        activity.signInLauncher?.unregister()
        activity.signInLauncher = null
    }

    /** Signs the account chosen in the Google account chooser in to Firebase. */
    fun signIn(repository: AuthRepository, data: Intent?): Single<Any> = Single.fromCallable {
        // Tasks.await blocks and throws on the main thread; a failed task becomes the Single's
        // error.
        val account = Tasks.await(GoogleSignIn.getSignedInAccountFromIntent(data))
        // Only the ID token is passed; the access token is null.
        val credential = GoogleAuthProvider.getCredential(account.idToken, null)
        Tasks.await(repository.firebaseAuth.signInWithCredential(credential)).user
    }

    /** Signs out of Firebase and of the Google client, so the next sign-in asks for an account. */
    fun signOut(repository: AuthRepository): Completable = Completable.fromCallable {
        repository.firebaseAuth.signOut()
        // Awaiting the Google sign-out means completion comes after both sign-outs.
        Tasks.await((repository.signInClient.value as GoogleSignInClient).signOut())
    }
}
