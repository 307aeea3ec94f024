// Stand-in for Google Sign-In (play-services-auth; no Google account service here). The sign-in
// intent goes to the account chooser, which is outside this app: whoever answers it (a test) puts
// the chosen account's id and email into the result as the extras EXTRA_ACCOUNT_ID and
// EXTRA_ACCOUNT_EMAIL. Each account read from a result gets a fresh id token, which the Firebase
// Auth stand-in accepts.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_ACCOUNT_ID = "googleSignInAccountId";
    public static final String EXTRA_ACCOUNT_EMAIL = "googleSignInAccountEmail";
    /** Sign-in was cancelled (GoogleSignInStatusCodes.SIGN_IN_CANCELLED). */
    public static final int SIGN_IN_CANCELLED = 12501;

    private static final Map<String, GoogleSignInAccount> accountsByIdToken = new ConcurrentHashMap<>();

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT_ID);
        if (id == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        String idToken = UUID.randomUUID().toString();
        GoogleSignInAccount account = new GoogleSignInAccount(id, data.getStringExtra(EXTRA_ACCOUNT_EMAIL), idToken);
        accountsByIdToken.put(idToken, account);
        return Tasks.forResult(account);
    }

    /** For the Firebase Auth stand-in: the account an id token was issued for, or null. */
    public static GoogleSignInAccount accountForIdToken(String idToken) {
        return idToken == null ? null : accountsByIdToken.get(idToken);
    }
}
