package permissions

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import app.affirmation3.EnergyMood
import app.affirmation3.FocusMood
import app.affirmation3.MoodBase
import io.reactivex.rxjava3.core.Single
import providers.RequestPermissionApiProvider

/** Answers whether the app holds the permissions it needs (the microphone). */
class PermissionsRepository(val context: Context, val provider: RequestPermissionApiProvider) {

    /** Each permission's status: granted, or denied until the screen has asked for it. */
    fun requestPermission(permissions: List<String>): Single<Map<String, MoodBase>> = Single.fromCallable {
        permissions.associateWith {
            if (ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED) EnergyMood.instance
            else FocusMood.first
        }
    }
}
