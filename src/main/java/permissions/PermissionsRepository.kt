package permissions

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import app.affirmation3.PermissionGranted
import app.affirmation3.PermissionRefused
import app.affirmation3.PermissionStatus
import io.reactivex.rxjava3.core.Single
import providers.RequestPermissionApiProvider

/** Answers whether the app holds the permissions it needs (the microphone). */
class PermissionsRepository(val context: Context, val provider: RequestPermissionApiProvider) {

    /** Each permission's status: granted, or denied until the screen has asked for it. */
    fun requestPermission(permissions: List<String>): Single<Map<String, PermissionStatus>> = Single.fromCallable {
        // One entry per permission: a duplicate in the list yields a single entry, and an empty
        // list yields an empty map.
        permissions.associateWith {
            // Only checks; nothing here asks the user, so a permission not held reads as denied.
            if (ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED) PermissionGranted.instance
            else PermissionRefused.denied
        }
    }
}
