package auth;

import com.google.firebase.auth.FirebaseAuth;

/**
 * Starts the sign-in service at app start, so the signed-in user is restored before a screen
 * asks for it.
 */
public final class AuthFlowRunner {
    private AuthFlowRunner() {
    }

    public static void start() {
        // The returned instance is dropped; the call only brings the service up.
        FirebaseAuth.getInstance();
    }
}
