/*
 * Adapts one of two BaseScreenFragment methods to a LiveData Observer. Kind 0 passes each value to
 * changeProgressVisibility as a Boolean, and any other kind starts each value as an Intent
 * activity. The FunctionAdapter side exposes the same choice as a function reference bound to
 * target, and equality and hashing both go through that reference.
 */
package affirmation.screens

import android.content.Intent
import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Observer that forwards a value to [target]: kind 0 to [BaseScreenFragment.changeProgressVisibility],
 * any other kind to [BaseScreenFragment.startActivity].
 */
class ActionForwarder(
    val target: BaseScreenFragment,
    val kind: Int
) : Observer<Any?>, FunctionAdapter {

    /**
     * The reference is bound to target, so two forwarders with the same target and kind return
     * equal delegates and compare equal.
     */
    override fun getFunctionDelegate(): Function<*> = when (kind) {
        0 -> FunctionReferenceImpl(
            1,
            target,
            BaseScreenFragment::class.java,
            "changeProgressVisibility",
            "changeProgressVisibility(Z)V",
            0
        )

        else -> FunctionReferenceImpl(
            1,
            target,
            BaseScreenFragment::class.java,
            "startActivity",
            "startActivity(Landroid/content/Intent;)V",
            0
        )
    }

    override fun onChanged(value: Any?) {
        when (kind) {
            // The casts are unchecked against the stream's element type, so a value of another
            // type, or null, throws here when it is delivered.
            0 -> target.changeProgressVisibility(value as Boolean)
            else -> target.startActivity(value as Intent)
        }
    }

    override fun equals(other: Any?): Boolean = when (kind) {
        // Any observer that is also a FunctionAdapter can compare equal, not just an
        // ActionForwarder, as long as its delegate matches.
        0 -> if (other is Observer<*> && other is FunctionAdapter) {
            getFunctionDelegate() == other.getFunctionDelegate()
        } else false

        else -> if (other is Observer<*> && other is FunctionAdapter) {
            getFunctionDelegate() == other.getFunctionDelegate()
        } else false
    }

    override fun hashCode() = when (kind) {
        0 -> getFunctionDelegate().hashCode()
        else -> getFunctionDelegate().hashCode()
    }
}
