/*
 * Supplies a fixed title resource to the shared text-entry dialog base.
 */
package app.affirmation;

public final class AffirmationTextDialog extends AffirmationTextDialogFragment {
    public final int titleRes = 2131951771;

    @Override
    public final int getTitleRes() {
        return this.titleRes;
    }
}
