package com.teltenor.up.ui.activity;

import android.view.View;


/**
 * Click listener of the activities' own buttons; kind selects the action on the target activity.
 */
public final class ActivityClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ActivityClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 2:
                // The reminders screen's toolbar back closes it.
                ((android.app.Activity) target).finish();
                break;
            case 3:
                // The category screen's toolbar back: its back handling backs up a changed list.
                ((com.teltenor.up.ui.activity.SelecetAffirmitionInCategoryActivity) target).onBackPressed();
                break;
            case 4:
                // The close button on the goals page skips the goal choice.
                ((WelcomeActivity) target).skip(view);
                break;
            case 7:
                // The account screen's button signs in or out.
                ((com.teltenor.up.ui.activity.AccountActivity) target).onAccountButtonClick();
                break;
            case 8:
                // The feedback screen's button writes the feedback e-mail.
                ((com.teltenor.up.ui.activity.FeedbackActivity) target).sendFeedback();
                break;
            default:
                throw new IllegalStateException("Unknown ActivityClickListener kind " + kind);
        }
    }
}
