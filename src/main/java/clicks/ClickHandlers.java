package clicks;

import app.affirmation3.Affirmation;

import com.teltenor.up.manager.AffirmationStore;
import com.teltenor.up.manager.ReportAddedRequest;
import com.teltenor.up.manager.ThinkUpApplicationManager;
import com.teltenor.up.ui.activity.SelecetAffirmitionInCategoryActivity;

import common.Callbacks;
import handlers.ResponseHandlers;
import queues.QueueProvider;
import com.android.volley.DefaultRetryPolicy;

/**
 * The select/cancel actions of a category's affirmation list; kind selects the action.
 * Kind 10 adds the affirmation to my list and reports the addition to the backend; kind 11
 * removes it from my list.
 */
public final class ClickHandlers {
    public final int kind;

    public ClickHandlers(int kind) {
        this.kind = kind;
    }

    public void onAffirmation(Affirmation affirmation) {
        switch (kind) {
            case 10:
                // Stored before the report is sent, so my list changes even when the report fails.
                AffirmationStore.getInstance().addAffirmation(affirmation);
                // categoryName is a static field of the category screen, read at the time of the
                // tap.
                ReportAddedRequest request = new ReportAddedRequest(
                        new Callbacks(27),
                        new ResponseHandlers(27),
                        SelecetAffirmitionInCategoryActivity.categoryName,
                        affirmation.getText());
                // Sent once: a lost report is not resent.
                request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, 0.0F));
                // The request goes to the queue of the application context, not to one of a
                // screen.
                QueueProvider.get(ThinkUpApplicationManager.appContext).add(request);
                break;
            case 11:
                // Removes only the first equal entry; any other kind does nothing.
                AffirmationStore.getInstance().removeAffirmation(affirmation);
                break;
            default:
                break;
        }
    }
}
