package app.storage

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's local settings store (player settings and other premium options).
 */
class LocalStorage(context: Context) {
    val preferences: SharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    fun clear() {
        preferences.edit().clear().apply()
    }

    companion object {
        const val FILE_NAME = "settings"
        private var instance: LocalStorage? = null

        /**
         * Synchronized so two first calls cannot build two instances; the application context
         * keeps no screen alive.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): LocalStorage =
            instance ?: LocalStorage(context.applicationContext).also { instance = it }
    }
}
