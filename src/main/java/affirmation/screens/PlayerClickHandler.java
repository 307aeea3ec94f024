/*
 * Click listener for the player screen whose id, fixed at construction, picks the action;
 * PlayerFragment.bindViews wires ids 0 to 4 to the menu button, secondary button, main button,
 * action button and root view.
 */
package affirmation.screens;

import android.view.View;

import app.affirmation2.RecordingViewModel;
import app.billing.SettingsSyncFlows;
import app.affirmation.AffirmationSettingsFragment;

import kotlin.Unit;

public final class PlayerClickHandler implements View.OnClickListener {
    public final int clickId;
    public final PlayerFragment fragment;

    public PlayerClickHandler(PlayerFragment playerFragment, int i) {
        this.clickId = i;
        this.fragment = playerFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        switch (this.clickId) {
            case 0:
                ((RecordingViewModel) this.fragment.getViewModel()).requestRecordPermission();
                return;
            case 1:
                PlayerFragment playerFragment = this.fragment;
                // The navigation bar color is changed and the panel closed before the settings
                // sheet opens.
                int color = playerFragment.getResources().getColor(2131100486);
                playerFragment.requireActivity().getWindow().setNavigationBarColor(color);
                playerFragment.hidePanel();
                // The tag string identifies the settings fragment in the activity's fragment
                // manager.
                new AffirmationSettingsFragment().show(playerFragment.requireActivity().getSupportFragmentManager(), "ListenSettingsFragmentTAG");
                return;
            case 2:
                ((RecordingViewModel) this.fragment.getViewModel()).togglePlayback();
                return;
            case 3:
                RecordingViewModel vm = (RecordingViewModel) this.fragment.getViewModel();
                // The purchase state is asked of the store again; the lock follows it.
                vm.execute(((SettingsSyncFlows) vm.mediaClient).refreshSettings(),
                        false, false, () -> {
                            vm.onPurchasesRefreshed();
                            return Unit.INSTANCE;
                        });
                return;
            // Id 4, used for the root view, and any other unknown id only close the panel, so
            // tapping the root view closes it.
            default:
                this.fragment.hidePanel();
                return;
        }
    }
}
