package affirmation.screens;

import android.view.View;

import app.affirmation.ShadowButtonDialog;

import E7.g0_2;

import viewmodels.AffirmationViewModel;

public final class ButtonClickHandler implements View.OnClickListener {
    public final AffirmationListFragment owner;
    public final int kind;

    public ButtonClickHandler(AffirmationListFragment affirmationListFragment, int i) {
        this.kind = i;
        this.owner = affirmationListFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                AffirmationListFragment affirmationListFragment = this.owner;
                // Kind 0 recolors the navigation bar before showing the add dialog.
                int color = I.c_2.getColor(affirmationListFragment.U(), 2131100486);
                affirmationListFragment.T().getWindow().setNavigationBarColor(color);
                // The dialog receives a callable reference to the view model's source-type
                // handler, which runs when a type is picked.
                g0_2 sourceTypeReference = new g0_2(1, affirmationListFragment.getViewModel(), AffirmationViewModel.class, "processAffirmationSourceType", "processAffirmationSourceType(Lcom/teltenor/up/domain/model/AffirmationSourceType;)V", 0, 4);
                ShadowButtonDialog shadowButtonDialog = new ShadowButtonDialog();
                shadowButtonDialog.navigator = sourceTypeReference;
                try {
                    // A failure to show the dialog, such as after state is saved, is reported and
                    // swallowed instead of crashing.
                    shadowButtonDialog.f0(affirmationListFragment.T().r(), "AddAffirmationFragmentTAG");
                    return;
                } catch (Exception e) {
                    a8.d_2.a.c(e);
                    return;
                }
            case 1:
                ((AffirmationViewModel) this.owner.getViewModel()).removeSelectedTags(false);
                return;
            default:
                ((AffirmationViewModel) this.owner.getViewModel()).loadAffirmations();
                return;
        }
    }
}
