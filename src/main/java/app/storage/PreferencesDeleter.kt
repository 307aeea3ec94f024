/*
 * Deletes a named SharedPreferences file through the Context and returns the platform's result
 * flag.
 */
package app.storage

import android.content.Context

object PreferencesDeleter {

    @JvmStatic
    fun deletePreferences(context: Context, name: String): Boolean {
        return context.deleteSharedPreferences(name)
    }

}
