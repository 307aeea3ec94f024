/*
 * Handles dialog button clicks, with the action picked by the mode given at construction. Every
 * mode except 1 and 2 only dismisses the dialog. Modes 1 and 2 work through the category screen's
 * static instance: they start another screen from it, finish that instance and then dismiss the
 * dialog.
 */
package app.base;

import android.content.DialogInterface;
import android.content.Intent;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.teltenor.up.ui.activity.MainActivity;
import com.teltenor.up.ui.activity.PremiumActivityLegacy;
import com.teltenor.up.ui.activity.RemindersActivity;
import com.teltenor.up.ui.activity.SelecetAffirmitionInCategoryActivity;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    /**
     * Fixed per listener; only 1 and 2 navigate, all other values just dismiss.
     */
    public final int mode;

    public DialogActionListener(int i) {
        this.mode = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                int i2 = RemindersActivity.DEFAULT_VALUE;
                dialogInterface.dismiss();
                break;
            // Depends on the static activity reference instance being set; it opens the premium screen
            // and closes the current one.
            case 1:
                SelecetAffirmitionInCategoryActivity selecetAffirmitionInCategoryActivity =
                        SelecetAffirmitionInCategoryActivity.instance;
                Intent intent = new Intent(SelecetAffirmitionInCategoryActivity.instance,
                        PremiumActivityLegacy.class);
                SelecetAffirmitionInCategoryActivity.instance.startActivity(intent);
                SelecetAffirmitionInCategoryActivity.instance.finish();
                dialogInterface.dismiss();
                break;
            // Opens the main screen on its first tab, passed as position 0 in the extra, and then
            // finishes the category screen.
            case 2:
                SelecetAffirmitionInCategoryActivity selecetAffirmitionInCategoryActivity2 =
                        SelecetAffirmitionInCategoryActivity.instance;
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(selecetAffirmitionInCategoryActivity2);
                Intent intent2 = new Intent(selecetAffirmitionInCategoryActivity2, MainActivity.class);
                intent2.putExtra("TAB_FRAGMENT_PAGE_POSITION_EXTRA", 0);
                // setFlags replaces any flags already on the intent instead of adding to them.
                intent2.setFlags(335544320);
                // The static field is read again here, so it must still point at the same live
                // activity that built the intent.
                SelecetAffirmitionInCategoryActivity.instance.startActivity(intent2);
                SelecetAffirmitionInCategoryActivity.instance.finish();
                dialogInterface.dismiss();
                break;
            default:
                dialogInterface.dismiss();
                break;
        }
    }
}
