package app.affirmation;

import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.affirmation2.BaseViewModel;
import app.affirmation2.MediaClientViewModel;
import app.billing.SettingsSyncFlows;
import app.source.SourceTypeSelection;
import app.core.AnalyticsHolder;
import app.core.ViewModelFunction;
import app.chain.Chain;
import app.chain.Deferred;

/**
 * Kind 0 records analytics and opens the library picker; any other kind syncs settings before
 * running the view-model action.
 */
public final class AffirmationClickListener implements View.OnClickListener {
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
                FirebaseAnalytics analytics = AnalyticsHolder.analytics;
                // Analytics is optional; when it is null the event is skipped but navigation still
                // happens.
                if (analytics != null) {
                    viewModel.getClass();
                    analytics.a(null, "select_from_library_affirmation_pressed");
                }
                BaseViewModel.postEvent(viewModel.clientState, SourceTypeSelection.SELECT_FROM_LIBRARY);
                return;
            }
            default: {
                MediaClientViewModel viewModel = (MediaClientViewModel) this.owner.getViewModel();
                Chain settingsCompletable = ((SettingsSyncFlows) viewModel.mediaClientRepository).syncSettings();
                ViewModelFunction action = new ViewModelFunction(viewModel, 18);
                Deferred deferred = new Deferred(action, 2);
                // Chain 0 runs the deferred action only after syncSettings completes, so the
                // action sees synced settings.
                BaseViewModel.executeCompletable(viewModel, new Chain(0, settingsCompletable, deferred), false, null, 6);
                return;
            }
        }
    }
}
