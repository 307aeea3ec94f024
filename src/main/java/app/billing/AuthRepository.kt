package app.billing

import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.teltenor.up.R
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

class AuthRepository(val applicationContext: Context, val firebaseAuth: FirebaseAuth) {
    val signInClient = lazy {
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(applicationContext.getString(R.string.default_web_client_id))
            .requestEmail()
            .build()
        GoogleSignIn.getClient(applicationContext, options)
    }

    /** The intent of the Google account chooser; its result goes to [signIn]. */
    fun signInIntent(): Intent = signInClient.value.signInIntent

    /**
     * Signs the account chosen in the Google account chooser in to Firebase. The tasks are awaited,
     * so the chain must run off the main thread.
     */
    fun signIn(data: Intent?): Single<FirebaseUser> = Single.fromCallable {
        val account = Tasks.await(GoogleSignIn.getSignedInAccountFromIntent(data))
        val credential = GoogleAuthProvider.getCredential(account.idToken, null)
        Tasks.await(firebaseAuth.signInWithCredential(credential)).user
    }

    /** Signs out of Firebase and of the Google client, so the next sign-in asks for an account. */
    fun buildSignOutChain(): Completable = Completable.fromCallable {
        firebaseAuth.signOut()
        Tasks.await(signInClient.value.signOut())
    }

    fun buildSignInChain(): Single<FirebaseUser> {
        // Each call builds a fresh chain that reads the account at subscription time; with no
        // signed-in account it fails with NotSignedInException.
        return Single.fromCallable { firebaseAuth.currentUser ?: throw NotSignedInException() }
    }

    class NotSignedInException : IllegalStateException("No account is signed in")
}
