/*
 * Holds a Preferences DataStore for the given name and offers a blocking edit. The store is built
 * once at construction through the Context delegate, with migrations produced by ActionHandler,
 * and every edit goes through that one instance.
 */
package app.datastore

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking

class DataStoreHolder(context: Context, name: String) {

    val storeName: String = name

    val threadLocal = ThreadLocal<Any?>()

    @Suppress("UNCHECKED_CAST")
    private val Context.dataStore by preferencesDataStore(
        name = name,
        produceMigrations = ActionHandler(this, 0) as (Context) -> List<DataMigration<Preferences>>,
        scope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
    )

    val dataStore: DataStore<Preferences> = context.dataStore

    fun edit(transform: (MutablePreferences) -> Unit) {
        // runBlocking holds the calling thread until dataStore.edit has written the change.
        runBlocking {
            dataStore.edit { transform(it) }
        }
    }
}
