package app.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.coroutine.Callback
import app.datastore.ActionHandler
import app.ui.adapter.MixedItemHolder
import diff.ItemComparator

/** A list of MixedItemHolder rows; the listener given picks the row kind. */
class PlansAdapter private constructor(private val newHolder: (ViewGroup) -> MixedItemHolder) :
    ListAdapter<Any, MixedItemHolder>(ItemComparator(21)) {

    /** The premium screen's plans, one plan card (kind 1) a row; a tap hands the plan to [onSubscriptionClick]. */
    constructor(onSubscriptionClick: Callback) : this({ MixedItemHolder(it, onSubscriptionClick) })

    /** The listen screen's playlists, one hashtag row (kind 0) each; a tap hands the row to [onHashTagClick]. */
    constructor(onHashTagClick: ActionHandler) : this({ MixedItemHolder(it, onHashTagClick) })

    /**
     * viewType is ignored: every row is made by the one factory the constructor chose, so an
     * adapter never mixes row kinds.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = newHolder(parent)

    override fun onBindViewHolder(holder: MixedItemHolder, position: Int) = holder.bind(getItem(position))
}
