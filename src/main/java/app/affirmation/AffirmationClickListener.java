/*
 * Handles taps on the two affirmation-source buttons of a ShadowButtonDialog. The stored kind
 * chooses the branch, and each branch casts the owner's view model and posts a SourceTypeSelection
 * onto its clientState. Only the kind 0 branch logs an analytics event first.
 */
package app.affirmation;

import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.affirmation2.BaseViewModel;
import app.affirmation2.MediaClientViewModel;
import app.affirmation3.SourceTypeSelection;

/**
 * Kind 0 records analytics and picks the library; any other kind picks typing the affirmation in.
 */
public final class AffirmationClickListener implements View.OnClickListener {
    /**
     * Fixed at construction; 0 selects the library branch and every other value the typed-input
     * branch.
     */
    public final int kind;
    public final ShadowButtonDialog owner;

    public AffirmationClickListener(ShadowButtonDialog affirmationSettingsFragment, int i) {
        this.kind = i;
        this.owner = affirmationSettingsFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                MediaClientViewModel viewModel = (MediaClientViewModel) this.owner.getViewModel();
                FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(view.getContext());
                if (analytics != null) {
                    // getClass() throws if the cast view model is null, so a missing view model
                    // fails here before the event is logged.
                    viewModel.getClass();
                    analytics.logEvent("select_from_library_affirmation_pressed", null);
                }
                // Posted whether or not an analytics instance was available.
                BaseViewModel.postEvent(viewModel.clientState, SourceTypeSelection.SELECT_FROM_LIBRARY);
                return;
            }
            default: {
                MediaClientViewModel viewModel = (MediaClientViewModel) this.owner.getViewModel();
                // The other button: the user types the affirmation in.
                BaseViewModel.postEvent(viewModel.clientState, SourceTypeSelection.USER_INPUT);
                return;
            }
        }
    }
}
