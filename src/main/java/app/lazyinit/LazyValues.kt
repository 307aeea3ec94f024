package app.lazyinit

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.firestore.FirebaseFirestore
import com.teltenor.up.R
import com.teltenor.up.manager.ThinkUpApplicationManager

/** Values made on first use; [kind] picks which. */
class LazyValues(val kind: Int) : () -> Any {
    /**
     * Every kind but 2 gives the users collection.
     */
    override fun invoke(): Any = when (kind) {
        2 -> {
            // The Google sign-in client, asking for the id token Firebase signs in with.
            val app = ThinkUpApplicationManager.instance
            // requestIdToken makes the signed-in account carry the id token that the Firebase
            // sign-in needs.
            val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(app.getString(R.string.default_web_client_id))
                .requestEmail()
                .build()
            GoogleSignIn.getClient(app, options)
        }
        // Kind 7: the cloud copies of my list, one document per account.
        else -> FirebaseFirestore.getInstance().collection("users")
    }
}
