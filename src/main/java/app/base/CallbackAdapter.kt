/*
 * Passes each LiveData value to one BaseActivity method, picked by kind, after casting the value
 * to that method's parameter type.
 */
package app.base

import android.content.Intent
import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class CallbackAdapter(
    val activity: BaseActivity<*, *>, val kind: Int
) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(t: Any?) {
        when (kind) {
            // Kinds 0, 4 and 6 share showAlert, and any kind not listed falls to showToast, so a
            // value of another type fails its cast.
            0, 4, 6 -> activity.showAlert(t as String)
            2 -> activity.startActivity(t as Intent?)
            3 -> activity.setProgressVisible(
                t as Boolean
            )
            else -> activity.showToast(t as String)
        }
    }

    /**
     * This must match onChanged kind by kind, because equals and hashCode both use it.
     */
    override fun getFunctionDelegate(): Function<*> = when (kind) {
        0, 4, 6 -> {
            val delegate: (String) -> Unit = activity::showAlert
            delegate
        }
        2 -> {
            val delegate: (Intent) -> Unit = activity::startActivity
            delegate
        }
        3 -> {
            val delegate: (Boolean) -> Unit = activity::setProgressVisible
            delegate
        }
        else -> {
            val delegate: (String) -> Unit = activity::showToast
            delegate
        }
    }

    /**
     * Kinds 0 and 4 on the same activity both yield showAlert on that activity, so those two
     * adapters compare equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
