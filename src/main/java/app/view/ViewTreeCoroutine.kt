package app.view

import android.view.View
import android.view.ViewGroup

// Yields the view itself, then everything reached from its children when it is a ViewGroup.
suspend fun SequenceScope<Any>.viewTree(view: View) {
    // The parent is yielded before any descendant, giving pre-order.
    yield(view)

    if (view is ViewGroup) {
        // Children are walked through kind 0, so removal through that iterator detaches views from
        // this group.
        yieldAll(B7.l(ViewIterator(view, 0)))
    }
}
