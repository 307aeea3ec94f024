package permissions

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import androidx.core.content.ContextCompat
import providers.RequestPermissionApiProvider

/** Answers whether the app may read a track the user added from the device. */
class PermissionsRepository(val context: Context, val provider: RequestPermissionApiProvider) {

    /**
     * A document the user picked (content://) carries its own read grant; a plain file path needs
     * the storage permission of the running Android version.
     */
    fun canRead(uri: Uri): Boolean =
        uri.scheme == "content" ||
            ContextCompat.checkSelfPermission(context, provider.storagePermission()) == PackageManager.PERMISSION_GRANTED
}
