/*
 * Updates the account screen's title and subtitle from observed values, with the behavior picked
 * by the mode given at construction. Mode 0 expects a String and formats it into the subtitle
 * through a string resource. Any other mode expects a Boolean and switches the title text and
 * subtitle visibility. Both branches do nothing while the activity's binding is null.
 */
package app.base;

import android.view.View;

import androidx.lifecycle.Observer;

import app.databinding.AccountBinding;

import com.teltenor.up.ui.activity.AccountActivity;

public final class AccountActivityObserver implements Observer {
    /**
     * Zero selects the String branch; every other value selects the Boolean branch.
     */
    public final int mode;
    public final AccountActivity activity;

    public AccountActivityObserver(AccountActivity accountActivity, int i) {
        this.mode = i;
        this.activity = accountActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        int i5 = this.mode;
        AccountActivity accountActivity = this.activity;
        switch (i5) {
            case 0:
                String str = (String) obj;
                int i1 = AccountActivity.DEFAULT_VALUE;
                if (accountActivity.binding != null) {
                    ((AccountBinding) accountActivity.binding).subtitle.setText(accountActivity.getString(2131951644, str));
                    return;
                }
                return;
            default:
                // Unboxing throws NullPointerException if the emitted value is null.
                boolean booleanValue = (Boolean) obj;
                int i2 = AccountActivity.DEFAULT_VALUE;
                if (accountActivity.binding != null) {
                    int i6 = booleanValue ? 2131951646 : 2131951645;
                    // True shows the subtitle; false hides it and frees its layout space.
                    int i7 = booleanValue ? View.VISIBLE : View.GONE;
                    ((AccountBinding) accountActivity.binding).title.setText(i6);
                    ((AccountBinding)accountActivity.binding).subtitle.setVisibility(i7);
                    return;
                }
                return;
        }
    }
}
