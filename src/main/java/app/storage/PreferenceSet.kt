package app.storage

import android.content.SharedPreferences

/**
 * Shared preferences together with an optional set of keys.
 */
class PreferenceSet(val preferences: SharedPreferences, val keys: Set<*>?)
