// Stand-in for Firebase Authentication's FirebaseUser (no sign-in service here): an account held in
// this process.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;

    public FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
