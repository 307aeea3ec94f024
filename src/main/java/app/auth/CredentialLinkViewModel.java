/*
 * Completes a sign-in or account link after a provider screen returns an ActivityResult,
 * publishing loading, success or failure through setResult. pendingEmail and pendingCredential,
 * when set, decide whether the response is accepted and what gets linked to it.
 */
package app.auth;

import app.activity.result.ActivityResult;
import app.activity.result.FailureListener;
import app.activity.result.ProviderConstants;
import app.activity.result.SuccessListener;
import app.billing.CompletionListener;
import app.billing.MultiTypeCallback;

import app.authdata.AuthFlowConfig;
import app.authdata.Resource;
import app.authops.ActionSubscriber;
import app.authbase.AuthViewModel;
import app.authcore.Credential;
import app.authhelper.CredentialFactory;

import android.app.Application;
import android.text.TextUtils;

import com.firebase.ui.auth.FirebaseUiException;

public class CredentialLinkViewModel extends AuthViewModel {
    /**
     * When null, the direct link is skipped, and the anonymous-upgrade path calls
     * handleMergeFailure instead of signing in.
     */
    public Credential pendingCredential;
    /**
     * When non-null, the response's email must equal it exactly or the result fails with
     * FirebaseUiException code 6; null accepts any email.
     */
    public String pendingEmail;

    public CredentialLinkViewModel(Application application) {
        super(application);
    }

    public final void linkProvider(ActivityResult response) {
        if (!response.isSuccessful()) {
            setResult(Resource.forFailure(response.error));
            return;
        }
        String providerId = response.getProviderType();
        // Email and phone responses throw rather than producing a failure result, so callers must
        // route them elsewhere.
        if (TextUtils.equals(providerId, "password") || TextUtils.equals(providerId, "phone")) {
            throw new IllegalStateException("This handler cannot be used to link email or phone providers.");
        } else if (this.pendingEmail == null || this.pendingEmail.equals(response.getEmail())) {
            setResult(Resource.forLoading());
            // A signed-in, non-anonymous user gets the pending credential linked directly
            if (ProviderConstants.SOCIAL_PROVIDERS.contains(response.getProviderType()) && this.pendingCredential != null && this.auth.f != null && !this.auth.f.isAnonymous()) {
                // A failed link is published as the failure result.
                this.auth.f.linkWithCredential(this.pendingCredential).addOnSuccessListener(new SuccessListener(7, this, response)).addOnFailureListener(e -> setResult(Resource.forFailure(e)));
                return;
            }
            // Otherwise the response is turned into a credential. When canUpgradeAnonymous is
            // false it goes through auth.g. Otherwise it goes through the scratch auth instance,
            // with MultiTypeCallback carrying pendingCredential.
            ActionSubscriber operations = ActionSubscriber.getInstance();
            Credential credential = CredentialFactory.createCredential(response);
            boolean linkingActionSignIn = ActionSubscriber.canUpgradeAnonymous(this.auth, (AuthFlowConfig) this.arguments);
            Credential pendingCredential = this.pendingCredential;
            if (!linkingActionSignIn) {
                this.auth.g(credential).continueWithTask(new MultiTypeCallback(this, 25)).addOnCompleteListener(new CompletionListener(8, this, response));
            } else if (pendingCredential == null) {
                handleMergeFailure(credential);
            } else {
                operations.getScratchAuth((AuthFlowConfig) this.arguments).g(credential).continueWithTask(new MultiTypeCallback(pendingCredential, 21)).addOnSuccessListener(new SuccessListener(8, this, credential)).addOnFailureListener(new FailureListener(this, 7));
            }
        } else {
            setResult(Resource.forFailure(new FirebaseUiException(6)));
        }
    }
}
