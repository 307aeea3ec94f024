/*
 * Adapts many kinds of target into a LiveData Observer: onChanged casts both the target and the
 * value according to kind, then calls the matching method. For method kinds, getFunctionDelegate
 * builds a bound reference to that method. For function or callback kinds, it returns the target
 * itself. equals and hashCode are built on those delegates, so removing an observer by equality
 * matches any wrapper around the same function.
 */
package app.ui

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ListAdapter
import app.affirmation.BaseBindingDialogFragment
import app.affirmation.ShadowButtonDialog
import app.affirmation3.SourceTypeSelection
import app.base.ObserverAdapter
import app.common.Callback
import app.intent.IntentRequest
/* parked until the notice list and item list screens are in the build (kinds 2, 4, 7):
import app.notice.model.NoticeItem
import app.notice.ui.ItemAdapter
import app.notice.ui.NoticeRenderer
*/
import affirmation.screens.MenuFragment
import affirmation.screens.SubscriptionFragment
import kotlin.jvm.internal.FunctionAdapter

/**
 * Observer that forwards each value to the callback selected by [kind];
 * equality and hash code follow the wrapped function.
 */
@Suppress("UNCHECKED_CAST")
class CallbackWrapper(private val target: Any, val kind: Int) :
    Observer<Any?>,
    FunctionAdapter {

    override fun onChanged(p0: Any?) {
        // Any kind without its own branch, such as 12 or a negative value, falls to else and casts
        // the target to Callback. Kinds 1, 3 and 11 behave the same way.
        when (kind) {
            0 -> (target as (Any?) -> Any?).invoke(p0)
            1 -> (target as ObserverAdapter).invoke(p0)
            /* parked: kind 2
            2 -> (target as NoticeRenderer).show(p0 as NoticeItem)
            */
            3 -> (target as ObserverAdapter).invoke(p0)
            // The value must be a List, and it is handed to the adapter as its new list.
            4 -> (target as ListAdapter<Any?, *>).submitList(p0 as List<Any?>)
            5 -> (target as MenuFragment).openInstagramScreen(p0 as IntentRequest)
            6 -> (target as SubscriptionFragment).showSubscriptionBayedSuccessfulDialog(p0 as String)
            /* parked: kind 7
            7 -> (target as ItemAdapter<Any?>).submitList(p0 as List<Any?>)
            */
            8 -> (target as Callback<Any?>).invoke(p0)
            9 -> (target as ShadowButtonDialog).resumeWithSourceType(p0 as SourceTypeSelection)
            // The value must be a non-null Boolean, because a null value fails the cast.
            10 -> (target as BaseBindingDialogFragment<*>).changeProgressVisibility(p0 as Boolean)
            11 -> (target as ObserverAdapter).invoke(p0)
            else -> (target as Callback<Any?>).invoke(p0)
        }
    }

    override fun equals(other: Any?): Boolean {
        // The other object must be both an Observer and a FunctionAdapter, otherwise it is
        // unequal, including when it is null. Only the other side's delegate is used, never its
        // kind.
        val otherWrapper = (when {
            (other is Observer<*>) && (other is FunctionAdapter) -> other.getFunctionDelegate()
            else -> return false
        })
        // For method kinds, this wrapper's own bound reference is compared. For example, two
        // kind-5 wrappers around the same MenuFragment each build separate references, yet those
        // references are equal because they share a receiver and a method.
        return when (kind) {
            // For object kinds, the raw target is compared, and the other side's delegate is its
            // target.
            0 -> target == otherWrapper
            1 -> target == otherWrapper
            2 -> getFunctionDelegate() == otherWrapper
            3 -> target == otherWrapper
            4 -> getFunctionDelegate() == otherWrapper
            5 -> getFunctionDelegate() == otherWrapper
            6 -> getFunctionDelegate() == otherWrapper
            7 -> getFunctionDelegate() == otherWrapper
            8 -> target == otherWrapper
            9 -> getFunctionDelegate() == otherWrapper
            10 -> getFunctionDelegate() == otherWrapper
            11 -> target == otherWrapper
            else -> target == otherWrapper
        }
    }

    /**
     * Follows equals branch by branch, so wrappers that compare equal also hash alike.
     */
    override fun hashCode(): Int {
        return when (kind) {
            0 -> target.hashCode()
            1 -> target.hashCode()
            2 -> getFunctionDelegate().hashCode()
            3 -> target.hashCode()
            4 -> getFunctionDelegate().hashCode()
            5 -> getFunctionDelegate().hashCode()
            6 -> getFunctionDelegate().hashCode()
            7 -> getFunctionDelegate().hashCode()
            8 -> target.hashCode()
            9 -> getFunctionDelegate().hashCode()
            10 -> getFunctionDelegate().hashCode()
            11 -> target.hashCode()
            else -> target.hashCode()
        }
    }

    /**
     * Method kinds create a new bound reference on each call, so equality depends on reference
     * equality rather than identity.
     */
    override fun getFunctionDelegate(): Function<*> {
        return when (kind) {
            0 -> target as Function1<*, *>
            1 -> target as ObserverAdapter
            /* parked: kind 2
            2 -> (target as NoticeRenderer)::show
            */
            3 -> target as ObserverAdapter
            4 -> {
                // The explicit function type selects the single-argument submitList overload of
                // ListAdapter for the reference.
                val submit: (List<Any?>) -> Unit = (target as ListAdapter<Any?, *>)::submitList
                submit
            }
            5 -> (target as MenuFragment)::openInstagramScreen
            6 -> (target as SubscriptionFragment)::showSubscriptionBayedSuccessfulDialog
            /* parked: kind 7
            7 -> {
                val submit: (List<Any?>) -> Unit = (target as ItemAdapter<Any?>)::submitList
                submit
            }
            */
            8 -> target as Callback<*>
            9 -> (target as ShadowButtonDialog)::resumeWithSourceType
            10 -> (target as BaseBindingDialogFragment<*>)::changeProgressVisibility
            11 -> target as ObserverAdapter
            else -> target as Callback<*>
        }
    }
}
