// Stand-in for Firebase Authentication's AuthResult (no sign-in service here).
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
