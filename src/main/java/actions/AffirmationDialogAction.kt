package actions

import affirmation.screens.AffirmationListFragment
import app.affirmation2.AffirmationViewModel2
import model.AffirmationUi

/** My list's dialog answers; kind 3 (the only one created) deletes the recorded affirmation. */
class AffirmationDialogAction(val kind: Int, val owner: AffirmationListFragment, val affirmation: AffirmationUi) : () -> Unit {
    /**
     * The view model cast holds only for an AffirmationViewModel2; any other view model throws
     * here.
     */
    override fun invoke() {
        (owner.viewModel as AffirmationViewModel2).deleteRecordedAffirmation(affirmation)
    }
}
