// Stand-in for Firebase Authentication's GoogleAuthProvider (no sign-in service here).
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        // accessToken is ignored here; the real credential can carry it.
        return new AuthCredential(idToken);
    }
}
