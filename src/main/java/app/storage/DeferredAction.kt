/*
 * Runs one of several deferred actions, picked by an integer kind, when it is invoked as a
 * no-argument function. The owner and argument are cast to whatever types that kind needs, so a
 * mismatch throws ClassCastException. Kinds 0 and 1 return a value built from a Context, and every
 * kind above 1 returns Unit.
 */
package app.storage

import android.content.Context
import androidx.datastore.dataStoreFile
import androidx.work.impl.Schedulers
import androidx.work.impl.WorkManagerImpl
import app.datastore.DataStoreConfig
import app.observing.ObserverOwner
import app.observing.TrackerListener
import java.util.UUID
import work.WorkSpecUpdater

/**
 * Deferred task selected by [kind]; runs against [owner] and [argument] when invoked.
 */
class DeferredAction(private val kind: Int, private val owner: Any, private val argument: Any?) : () -> Any? {

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                return (owner as Context).getSharedPreferences(argument as String, Context.MODE_PRIVATE)
            }
            1 -> {
                val dataStoreConfig = argument as DataStoreConfig
                // The file name is the config name plus a fixed suffix, so a name of settings
                // gives settings.preferences_pb.
                return (owner as Context).dataStoreFile(dataStoreConfig.name + ".preferences_pb")
            }
            2 -> {
                (owner as ObserverOwner).tracker.removeListener(argument as TrackerListener<*>)
                return Unit
            }
            else -> {
                (owner as WorkManagerImpl).workDatabase.let {
                    it.beginTransaction()

                    try {
                        // setTransactionSuccessful is reached only if cancel returns normally. If
                        // cancel throws, endTransaction in the finally block closes the
                        // transaction without marking it successful.
                        WorkSpecUpdater.cancel(owner, (argument as UUID).toString())
                        it.setTransactionSuccessful()
                    } finally {
                        it.endTransaction()
                    }

                }
                // Scheduling runs only after the transaction has ended, whether or not cancel
                // succeeded.
                Schedulers.schedule((owner as WorkManagerImpl).configuration, (owner as WorkManagerImpl).workDatabase, (owner as WorkManagerImpl).schedulers)
                return Unit
            }
        }
    }


}
