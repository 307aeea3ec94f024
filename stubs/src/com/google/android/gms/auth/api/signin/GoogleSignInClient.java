// Stand-in for Google Sign-In's GoogleSignInClient (play-services-auth; no Google account service
// here): see GoogleSignIn.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN).setPackage("com.google.android.gms");
    }

    /**
     * Does nothing and gives an already-finished task; the real client signs the account out.
     */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
