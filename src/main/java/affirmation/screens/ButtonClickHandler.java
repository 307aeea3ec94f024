/*
 * Click listener for AffirmationListFragment, with kind picking the action through the fragment's
 * view model. Kind 0 opens the add-affirmation dialog, kind 1 clears the selected tags and any
 * other kind reloads the affirmation list.
 */
package affirmation.screens;

import android.view.View;

import androidx.core.content.ContextCompat;

import app.affirmation.ShadowButtonDialog;
import app.affirmation2.AffirmationViewModel2;
import app.coroutine.Callback;
import timber.log.Timber;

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
                int color = ContextCompat.getColor(affirmationListFragment.requireContext(), 2131100486);
                affirmationListFragment.requireActivity().getWindow().setNavigationBarColor(color);
                // Bound reference to the view model's processAffirmationSourceType method. It is
                // set as the dialog's navigator before show is called, so it is in place when the
                // dialog starts.
                Callback sourceTypeReference = new Callback(1, affirmationListFragment.getViewModel(), AffirmationViewModel2.class, "processAffirmationSourceType", "processAffirmationSourceType(Lcom/teltenor/up/domain/model/AffirmationSourceType;)V", 0, 4);
                ShadowButtonDialog shadowButtonDialog = new ShadowButtonDialog();
                shadowButtonDialog.navigator = sourceTypeReference;
                // Any exception from showing the dialog is logged and swallowed, and the
                // navigation bar colour set above stays changed.
                try {
                    shadowButtonDialog.show(affirmationListFragment.requireActivity().getSupportFragmentManager(), "AddAffirmationFragmentTAG");
                    return;
                } catch (Exception e) {
                    Timber.e(e);
                    return;
                }
            case 1:
                ((AffirmationViewModel2) this.owner.getViewModel()).removeSelectedTags(false);
                return;
            default:
                ((AffirmationViewModel2) this.owner.getViewModel()).loadAffirmations();
                return;
        }
    }
}
