// Stand-in for Firebase Authentication (no sign-in service here): one in-process instance.
package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    /** The signed-in account; null while no one is signed in. */
    FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Signs in with a Google credential: the account is the one the Google sign-in stand-in handed
     * out for that id token; any other token fails as the service would.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        GoogleSignInAccount account = GoogleSignIn.accountForIdToken(credential.idToken);
        if (account == null) {
            return Tasks.forException(new IllegalArgumentException("The supplied auth credential is malformed or has expired."));
        }
        FirebaseUser user = new FirebaseUser(account.getId(), account.getEmail());
        currentUser = user;
        return Tasks.forResult(() -> user);
    }

    /** Signs in as a new anonymous user (no e-mail), as the service does. */
    public Task<AuthResult> signInAnonymously() {
        // Always makes a new user; the real service returns the signed-in anonymous user if there
        // is one.
        FirebaseUser user = new FirebaseUser(java.util.UUID.randomUUID().toString(), null);
        currentUser = user;
        return Tasks.forResult(() -> user);
    }

    public void signOut() {
        currentUser = null;
    }
}
