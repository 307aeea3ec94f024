// Stand-in for Firebase Authentication's AuthCredential (no sign-in service here): holds the
// Google id token it was made from.
package com.google.firebase.auth;

public class AuthCredential {
    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
