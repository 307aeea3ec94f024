/*
 * Text dialog variant that fills in both a title and a message, so the base shows its message row.
 */
package app.affirmation;

public final class ConfirmationTextDialog extends AffirmationTextDialogFragment {
    public final int titleRes;
    public final int messageRes = 2131951772;

    public ConfirmationTextDialog() {
        titleRes = 2131951773;
    }

    /**
     * Non-null, so onCreateDialog sets the message text and keeps that view visible.
     */
    @Override
    public final Integer getMessageRes() {
        return messageRes;
    }

    @Override
    public final int getTitleRes() {
        return titleRes;
    }
}
