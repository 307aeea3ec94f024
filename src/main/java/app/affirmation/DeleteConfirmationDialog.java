/*
 * Text dialog variant whose confirm button uses its own label resource in place of the base's
 * default, alongside a fixed title.
 */
package app.affirmation;

public final class DeleteConfirmationDialog extends AffirmationTextDialogFragment {
    public final int titleRes = 2131951652;
    public final int positiveButtonRes2 = 2131951650;

    @Override
    public final Integer getPositiveButtonRes() {
        return Integer.valueOf(positiveButtonRes2);
    }

    @Override
    public final int getTitleRes() {
        return this.titleRes;
    }
}
