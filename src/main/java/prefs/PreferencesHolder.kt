package prefs

import android.content.Context
import android.content.SharedPreferences
import app.storage.LocalStorage

/**
 * Reads the app's local settings store.
 */
class PreferencesHolder(context: Context) {
    /**
     * Read once at construction; the holder keeps that store instance.
     */
    val preferences: SharedPreferences = LocalStorage.getInstance(context).preferences
}
