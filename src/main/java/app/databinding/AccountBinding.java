package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * View binding of the account screen (layout activity_account): its sign-in/out button, title and
 * subtitle.
 */
public final class AccountBinding implements ViewBinding {
    public final LinearLayout root;
    public final Button button;
    public final TextView title;
    public final TextView subtitle;

    /**
     * Takes views already found, and nothing checks them for null, so the caller must pass views
     * from activity_account.
     */
    public AccountBinding(LinearLayout root, Button button, TextView title, TextView subtitle) {
        this.root = root;
        this.button = button;
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
