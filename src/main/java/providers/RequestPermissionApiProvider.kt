package providers

import android.os.Build

/** Names the permissions that the running Android version asks for. */
object RequestPermissionApiProvider {
    /** Reading audio files: READ_MEDIA_AUDIO from Android 13 on, READ_EXTERNAL_STORAGE before. */
    fun storagePermission(): String =
        if (Build.VERSION.SDK_INT >= 33) "android.permission.READ_MEDIA_AUDIO"
        else "android.permission.READ_EXTERNAL_STORAGE"
}
