package com.teltenor.up.utils;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.teltenor.up.ui.activity.PremiumActivityLegacy;

/**
 * The old generation's static dialog helpers.
 */
public final class ThinkUpUtils {
    private ThinkUpUtils() {
    }

    /** A screen's first-visit explanation: title, message and OK. */
    public static void showFirstTimeScreenDialog(Context context, String message, String title) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * The free limit of affirmations is reached: go premium (the premium screen, told which
     * screen called it), or keep recording the ones in the list.
     */
    public static void showPremiumOrRecordDialogDialog(Context context, String callerActivity, String callerCategory) {
        new AlertDialog.Builder(context)
                .setMessage("You reached the number of affirmations of the free version. Upgrade to premium to add more, or record the affirmations in your list.")
                .setPositiveButton("Upgrade", (dialog, which) -> {
                    Intent intent = new Intent(context, PremiumActivityLegacy.class);
                    intent.putExtra("CALLER_ACTIVITY", callerActivity);
                    if (callerCategory != null) {
                        intent.putExtra("CALLER_ACTIVITY_CATEGORY", callerCategory);
                    }
                    context.startActivity(intent);
                })
                .setNegativeButton("Record", (dialog, which) -> dialog.dismiss())
                .show();
    }
}
