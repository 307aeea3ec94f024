/*
 * Dispatches clicks from AffirmationSettingsFragment to its AffirmationViewModel by kind. Kinds 0
 * and 1 build the same chain: the repository's refreshSettings completable, followed by a deferred
 * SettingsAction, handed to BaseViewModel.executeCompletable. They differ only in the number
 * passed to SettingsAction. Any other kind matches no case and does nothing.
 */
package app.affirmation;

import android.view.View;

import app.affirmation2.AffirmationViewModel;
import app.affirmation2.BaseViewModel;
import app.affirmation2.SettingsAction;
import app.billing.SettingsSyncFlows;
import io.reactivex.rxjava3.core.Completable;

public final class ButtonClickListener implements View.OnClickListener {
    public final int kind;
    public final AffirmationSettingsFragment owner;

    public ButtonClickListener(AffirmationSettingsFragment affirmationSettingsFragment, int i) {
        this.kind = i;
        this.owner = affirmationSettingsFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                AffirmationViewModel viewModel = (AffirmationViewModel) this.owner.getViewModel();
                // getClass() throws if the view model is null, before any work is scheduled.
                viewModel.getClass();
                // Wrapped by fromAction so nothing runs at click time; the action executes only
                // when the subscribed chain reaches it.
                SettingsAction settingsAction = new SettingsAction(viewModel, 0);
                Completable deferred = Completable.fromAction(settingsAction);
                Completable settingsCompletable = ((SettingsSyncFlows) viewModel.mediaClientRepository).refreshSettings();
                // The deferred settings action runs only after refreshSettings completes.
                BaseViewModel.executeCompletable(viewModel, settingsCompletable.andThen(deferred), false, null, 6);
                return;
            case 1:
                AffirmationViewModel viewModel2 = (AffirmationViewModel) this.owner.getViewModel();
                viewModel2.getClass();
                // Same chain as kind 0, with SettingsAction built with 2 instead of 0.
                SettingsAction settingsAction2 = new SettingsAction(viewModel2, 2);
                Completable deferred2 = Completable.fromAction(settingsAction2);
                Completable settingsCompletable2 = ((SettingsSyncFlows) viewModel2.mediaClientRepository).refreshSettings();
                BaseViewModel.executeCompletable(viewModel2, settingsCompletable2.andThen(deferred2), false, null, 6);
                return;
            /* Parked until applyChanges and close are in the build:
            default:
                AffirmationSettingsFragment affirmationSettingsFragment = this.owner;
                AffirmationViewModel viewModel3 = (AffirmationViewModel) affirmationSettingsFragment.getViewModel();
                // Changes are applied before close so they are committed before the fragment
                // leaves.
                viewModel3.applyChanges();
                affirmationSettingsFragment.close();
                return;
            */
        }
    }
}
