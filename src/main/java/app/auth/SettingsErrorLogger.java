/*
 * Failure callback whose kind chooses between dropping the exception silently (kind 0) and logging
 * it under the FirebaseCrashlytics tag.
 */
package app.auth;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

public final class SettingsErrorLogger implements OnFailureListener {
    public final int kind;

    public SettingsErrorLogger(int input) {
        this.kind = input;
    }

    private final void logError(Exception error) {
    }

    @Override
    public final void onFailure(Exception misc) {
        switch (this.kind) {
            case 0:
                // Failures of this kind are ignored
                return;
            default:
                Log.e("FirebaseCrashlytics", "Error fetching settings.", misc);
                return;
        }
    }
}
