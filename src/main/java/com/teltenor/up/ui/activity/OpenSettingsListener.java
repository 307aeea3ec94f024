package com.teltenor.up.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Dialog button that opens a system settings page for the app; kind selects the page. Kind 1 is
 * the exact-alarm permission page (Android 12 and above).
 */
public final class OpenSettingsListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final int kind;

    public OpenSettingsListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        switch (kind) {
            case 1:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    activity.startActivity(new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                            Uri.parse("package:" + activity.getPackageName())));
                }
                dialogInterface.dismiss();
                break;
            default:
                throw new IllegalStateException("Unknown OpenSettingsListener kind " + kind);
        }
    }
}
