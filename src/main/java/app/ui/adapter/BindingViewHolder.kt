package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** A row that inflates [layout] into [group] and binds it with [binder]; [comparator] diffs its items. */
abstract class BindingViewHolder<T : Any, B : ViewBinding>(
    group: ViewGroup,
    layout: Int,
    binder: (View) -> B,
    val comparator: DiffUtil.ItemCallback<T>,
) : RecyclerView.ViewHolder(LayoutInflater.from(group.context).inflate(layout, group, false)) {
    /**
     * Bound once when the holder is created; bind(item) reuses this binding for every later item.
     */
    val binding: B = binder(itemView)

    open fun bind(item: T) {}
}
