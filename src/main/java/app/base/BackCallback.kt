/*
 * Reacts to a cancelled back gesture according to kind; only kind 3, which the FragmentManager
 * constructor sets, does any work, and every other kind returns at once. The Boolean constructor
 * is the base for the other two: it sets enabled and makes the empty callbacks list. The
 * FragmentManager form starts disabled, while the owner-and-kind form starts enabled.
 */
package app.base

import android.util.Log
import androidx.fragment.app.FragmentManager
import java.util.concurrent.CopyOnWriteArrayList

class BackCallback {

    var owner: Any? = null
    var kind: Int = 0
    var enabledCallback: (() -> Unit)? = null
    var enabled: Boolean
    val callbacks: CopyOnWriteArrayList<Any>

    /**
     * Owner must be a FragmentManager here, since onBackCancelled casts it back to one for kind 3.
     */
    constructor(fragmentManager: FragmentManager) : this(false) {
        this.kind = 3
        owner = fragmentManager
    }

    constructor(owner: Any?, kind: Int) : this(true) {
        this.kind = kind
        this.owner = owner
    }

    constructor(enabled: Boolean) {
        this.enabled = enabled
        callbacks = CopyOnWriteArrayList()
    }

    fun onBackCancelled() {
        when (kind) {
            3 -> {
                val fragmentManager = (owner as FragmentManager)
                if (FragmentManager.isLoggingEnabled(Log.DEBUG)) {
                    Log.d(
                        "FragmentManager",
                        "handleOnBackCancelled. PREDICTIVE_BACK = true fragment manager $fragmentManager"
                    )
                }
                if (FragmentManager.isLoggingEnabled(Log.DEBUG)) {
                    Log.d(
                        "FragmentManager",
                        "cancelBackStackTransition for transition ${fragmentManager.h}"
                    )
                }
                val transition = fragmentManager.h
                // If the manager has no h, nothing happens; h is set to null at the end, so a
                // second cancel does nothing.
                if (transition != null) {
                    transition.s = false
                    transition.e()
                    val current = fragmentManager.h
                    val task = FragmentManagerTask(fragmentManager, 3)
                    // q is created on first use, so the task is added whether or not the list
                    // already existed.
                    if (current.q == null) {
                        current.q = ArrayList()
                    }
                    current.q.add(task)
                    fragmentManager.h.f()
                    // i is true only while A(true) and F() run, and is set back to false right
                    // after.
                    fragmentManager.i = true
                    fragmentManager.A(true)
                    fragmentManager.F()
                    fragmentManager.i = false
                    fragmentManager.h = null
                }
            }
            else -> return
        }
    }

    fun onBackProgressed() {}
}
