/*
 * Holds four untyped fields that each method casts to a different role, so an instance works only
 * with the methods matching how its fields were set. cancel and schedule keep token-to-Runnable
 * entries in the tasks map, locked on pendingItems, and post them on the handler of scheduler.
 * writeTargetDocument inserts a row through scheduler, and resetState treats three fields as
 * preference keys. tryAddEvent batches events into pendingItems and pendingIds while
 * sequenceNumber sums their zzcn() values; a mismatched cast throws ClassCastException.
 */
package app.sequence

import android.os.Handler
import dispatch.DispatchRunnable
import player.PlayerQueue
import X4.x_2

import com.google.android.gms.common.internal.I_2
import com.google.android.gms.internal.measurement.zzhs

import j3.F_2
import j3.K1_2
import j3.g0_2
import j3.q0_2

class SequenceTracker {
    /**
     * Read as the post delay by schedule, as the written value by writeTargetDocument (checked
     * against -1), and as the running zzcn() total by tryAddEvent.
     */
    @JvmField
    var sequenceNumber: Long = 0

    @JvmField
    var scheduler: Any? = null
    @JvmField
    var pendingItems: Any? = null
    @JvmField
    var pendingIds: Any? = null
    @JvmField
    var tasks: Any? = null

    constructor()

    constructor(e: K1_2) {
        this.tasks = e
    }

    /**
     * Takes the entry out under the lock and removes its Runnable from the handler after the lock
     * is released; an unscheduled token changes nothing, and a null pendingItems throws.
     */
    fun cancel(token: c1.i_2) {
        var runnable = synchronized(pendingItems!!) {
            (tasks as LinkedHashMap<Any?, Any?>).remove(token) as Runnable?
        }

        if (runnable != null) {
            ((scheduler as PlayerQueue).handler as Handler).removeCallbacks(runnable as Runnable)
        }
    }

    // Only valid while a transaction has set the sequence number.
    fun currentSequenceNumber(): Long {
        u1.n_2.v(sequenceNumber != -1L, "Attempting to get a sequence number outside of a transaction")
        return sequenceNumber
    }

    fun addTargetDocument(key: Y4.h) {
        writeTargetDocument(key)
    }

    fun schedule(token: c1.i_2) {
        val task = DispatchRunnable(17, this, token)
        // Scheduling the same token again replaces the map entry, and the earlier task is taken off
        // the handler.
        val runnable = synchronized(pendingItems!!) {
            (tasks as LinkedHashMap<Any?, Any?>).put(token, task) as Runnable?
        }
        if (runnable != null) {
            ((scheduler as PlayerQueue).handler as Handler).removeCallbacks(runnable)
        }

        ((scheduler as PlayerQueue).handler as Handler).postDelayed(task, sequenceNumber)
    }

    fun writeTargetDocument(key: Y4.h) {
        val args = arrayOfNulls<Any?>(2)
        args[0] = Z2.b_2.h(key.a)
        // Going through currentSequenceNumber runs the sequence-number check before the insert;
        // target_id is always 0.
        args[1] = currentSequenceNumber()

        (scheduler as x_2).b(
            "INSERT OR REPLACE INTO target_documents (target_id, path, sequence_number) VALUES (0, ?, ?)", args
        )
    }

    fun resetState() {
        val e = tasks as g0_2
        e.m()
        (e.b as q0_2).s.javaClass
        val currentTimeMillis = System.currentTimeMillis()
        val editor = e.q().edit()
        // Here the three fields hold preference key names: two are removed and the third is set to
        // the current time, all through one editor.
        editor.remove(pendingIds as String?)
        editor.remove(pendingItems as String?)
        editor.putLong(scheduler as String?, currentTimeMillis)
        editor.apply()
    }

    fun tryAddEvent(
        id: Long,
        event: zzhs
    ): Boolean {
        I_2.g(event)
        if (pendingItems == null) {
            pendingItems = ArrayList<zzhs>()
        }
        if (pendingIds == null) {
            pendingIds = ArrayList<Long>()
        }
        // Events group by zzf() divided by 3,600,000 in integer division: 7,200,000 and 10,799,999
        // both give 2 and may share a batch, while 10,800,000 gives 3 and is refused.
        if (!(pendingItems as ArrayList<zzhs>).isEmpty() && ((pendingItems as ArrayList<zzhs>).get(0)
                .zzf() / 1000 / 60 / 60) != (
            event
                .zzf() / 1000 / 60 / 60)
        ) {
            return false
        }
        val l2 = sequenceNumber + event.zzcn()
        val e = tasks as K1_2
        // With F_2.d1 on, the size limit is skipped for a batch's first event, so one oversized
        // event still gets in; otherwise every event is checked. E.g. limit 1000, total 900, event
        // 150 gives 1050 and is refused.
        if (e.d0()
                .w(null, F_2.d1)
        ) {
            if (!(pendingItems as ArrayList<zzhs>).isEmpty()) {
                e.d0()
                if (l2 >= maxOf(
                        0,
                        F_2.j.a(null) as Int
                    )
                ) {
                    return false
                }
            }
        } else {
            e.d0()
            if (l2 >= maxOf(
                    0,
                    F_2.j.a(null) as Int
                )
            ) {
                return false
            }
        }
        sequenceNumber = l2
        (pendingItems as ArrayList<zzhs>).add(event)
        (pendingIds as ArrayList<Long>).add(id)

        // A false here still means the event was stored: with a limit of 3, the third event is
        // added but returns false to mark the batch full.
        val size = (pendingItems as ArrayList<zzhs>).size
        e.d0()
        return size < maxOf(
            1,
            F_2.k.a(null) as Int
        )
    }
}
