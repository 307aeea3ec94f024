package callbacks

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Drag-to-reorder for my list in edit mode: rows move up and down from their handle (no long press),
 * each step reported to [onMove] with the positions inside the affirmation rows.
 */
class ReorderTouchCallback(val onMove: (Int, Int) -> Unit) :
    ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {

    /**
     * Drags start from the handle, so a long press must not start one as well.
     */
    override fun isLongPressDragEnabled(): Boolean = false

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val from = viewHolder.bindingAdapterPosition
        // NO_POSITION is -1, which the < 0 checks turn away.
        val to = target.bindingAdapterPosition
        // Header rows have another adapter: only affirmation rows are swapped.
        if (viewHolder.bindingAdapter !== target.bindingAdapter || from < 0 || to < 0) return false
        onMove(from, to)
        return true
    }

    /**
     * The swipe directions are 0, so no swipe reaches this.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit
}
