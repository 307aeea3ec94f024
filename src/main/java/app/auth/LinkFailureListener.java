/*
 * Publishes a task failure as a failure Resource on the ProviderLinkViewModel. Both switch
 * branches do the same thing, so kind does not change the behavior.
 */
package app.auth;

import com.google.android.gms.tasks.OnFailureListener;

import app.authdata.Resource;

public final class LinkFailureListener implements OnFailureListener {
    public final int kind;
    public final ProviderLinkViewModel owner;

    public LinkFailureListener(ProviderLinkViewModel linkClient, int i) {
        this.kind = i;
        this.owner = linkClient;
    }

    @Override
    public final void onFailure(Exception err) {
        switch (this.kind) {
            case 0:
                this.owner.setResult(Resource.forFailure(err));
                return;
            default:
                this.owner.setResult(Resource.forFailure(err));
                return;
        }
    }
}
