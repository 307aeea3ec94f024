package app.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.coroutine.Callback
import app.ui.adapter.MixedItemHolder
import diff.ItemComparator

/** The premium screen's plans, one plan card (MixedItemHolder kind 1) a row; a tap hands the plan to [onSubscriptionClick]. */
class PlansAdapter(private val onSubscriptionClick: Callback) : ListAdapter<Any, MixedItemHolder>(ItemComparator(21)) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = MixedItemHolder(parent, onSubscriptionClick)

    override fun onBindViewHolder(holder: MixedItemHolder, position: Int) = holder.bind(getItem(position))
}
