package ui.recycler.gesture

import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.ItemTouchHelper

class RecyclerLongPressListener(@JvmField val host: DragItemTouchHelper) :
    GestureDetector.SimpleOnGestureListener() {

    @JvmField
    var longPressEnabled = true

    /**
     * GestureDetector only reports a long press if onDown returns true.
     */
    override fun onDown(e: MotionEvent) = true

    override fun onLongPress(e: MotionEvent) {
        if (!longPressEnabled) { return }
        val view = host.findChildViewUnder(e)
        if (view == null || host.recyclerView.M(view) == null) { return }
        // continue only when bits 16-23 of the resolved movement flags are set
        if ((DragCallback.resolveDirectionFlags(196611, host.recyclerView.layoutDirection) and 0xff0000) == 0) { return }
        // Only the pointer already tracked as active resets the drag origin, and zeroed offsets
        // make the drag start from the press point; the item is then selected for dragging.
        if (e.getPointerId(0) == host.activePointerId) {
            val pointerIndex = e.findPointerIndex(host.activePointerId)
            val x = e.getX(pointerIndex)
            val y = e.getY(pointerIndex)
            host.startX = x
            host.startY = y
            host.offsetX = 0f
            host.offsetY = 0f
            host.select(host.recyclerView.M(view), ItemTouchHelper.ACTION_STATE_DRAG)
        }
    }
}
