package listener

import android.view.MotionEvent
import android.view.View

/** A view's touches; kind 2 (ShadowButton's) leaves them to the view's own click handling. */
class ViewTouchListener(val owner: View, val kind: Int) : View.OnTouchListener {
    /**
     * Returning false leaves the event unconsumed, so the view's own click handling still gets it.
     */
    override fun onTouch(view: View, event: MotionEvent): Boolean = false
}
