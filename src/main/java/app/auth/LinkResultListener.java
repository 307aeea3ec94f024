/*
 * Success callback for ProviderLinkViewModel tasks, with kind choosing how the result object is
 * read.
 */
package app.auth;

import com.firebase.ui.auth.FirebaseUiException;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.List;

import app.activity.result.ActivityResult;
import app.authtask.TaskSnapshot;
import app.authdata.Resource;

public final class LinkResultListener implements OnSuccessListener {
    public final int kind;
    public final ProviderLinkViewModel owner;
    public final ActivityResult response;

    public LinkResultListener(ProviderLinkViewModel linkClient, ActivityResult resp, int i) {
        this.kind = i;
        this.owner = linkClient;
        this.response = resp;
    }

    @Override
    public final void onSuccess(Object result) {
        switch (this.kind) {
            case 0:
                // Kind 0 expects a TaskSnapshot and forwards it, with the stored response, to
                // handleLinkSuccess.
                ActivityResult resp = this.response;
                TaskSnapshot authResult = (TaskSnapshot) result;
                this.owner.handleLinkSuccess(resp, authResult);
                return;
            default:
                // Other kinds expect a list of provider ids. An empty list fails with
                // FirebaseUiException code 3; otherwise only the first entry is used, so for
                // ["google.com", "password"] sign-in starts with google.com.
                List<String> providers = (List) result;
                ProviderLinkViewModel flowViewModel = this.owner;
                ActivityResult response = this.response;
                flowViewModel.getClass();
                if (providers.isEmpty()) {
                    flowViewModel.setResult(Resource.forFailure(new FirebaseUiException(3, "No supported providers.")));
                    return;
                } else {
                    flowViewModel.startSignInWithProvider((String) providers.get(0), response);
                    return;
                }
        }
    }
}
