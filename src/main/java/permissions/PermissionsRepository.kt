package permissions

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import androidx.core.content.ContextCompat
import app.affirmation3.EnergyMood
import app.affirmation3.FocusMood
import app.affirmation3.MoodBase
import io.reactivex.rxjava3.core.Single
import providers.RequestPermissionApiProvider

/** Answers whether the app holds the permissions it needs (a track from the device, the microphone). */
class PermissionsRepository(val context: Context, val provider: RequestPermissionApiProvider) {

    /**
     * A document the user picked (content://) carries its own read grant; a plain file path needs
     * the storage permission of the running Android version.
     */
    fun canRead(uri: Uri): Boolean =
        uri.scheme == "content" ||
            ContextCompat.checkSelfPermission(context, provider.storagePermission()) == PackageManager.PERMISSION_GRANTED

    /** Each permission's status: granted, or denied until the screen has asked for it. */
    fun requestPermission(permissions: List<String>): Single<Map<String, MoodBase>> = Single.fromCallable {
        permissions.associateWith {
            if (ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED) EnergyMood.instance
            else FocusMood.first
        }
    }
}
