package diff

import androidx.recyclerview.widget.DiffUtil

/** The rows' diff; kind 21 (the only one the rows use): a row is the same while it is equal. */
class ItemComparator(val kind: Int) : DiffUtil.ItemCallback<Any>() {
    /**
     * Identity is equality, so an edited row diffs as a removal plus an insertion.
     */
    override fun areItemsTheSame(oldItem: Any, newItem: Any) = oldItem == newItem

    override fun areContentsTheSame(oldItem: Any, newItem: Any) = oldItem == newItem
}
