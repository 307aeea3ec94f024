/*
 * Shows a sectioned list. e maps HeaderItem to view type 1, InfoItem to 2 and any other ListItem
 * to 3, and l builds a holder for each type. Types 1 and 2 get a SimpleViewHolder with
 * HeaderBinder or InfoBinder and its own layout; type 3 gets an ActionViewHolder given
 * activityHost. k binds each holder to the item at its position in d.f.
 */
package app.pager

import H0.B0_2
import H0.O_2
import android.view.ViewGroup
import app.action.ActionHandler
import app.binding.HeaderBinder
import app.binding.InfoBinder
import app.callback.BindAction
import app.diff.ItemDiffCallback
import app.holder.ActionViewHolder
import app.holder.BaseViewHolder
import app.holder.SimpleViewHolder
import app.model.HeaderItem
import app.model.InfoItem
import app.model.ListItem

class SectionListAdapter(val activityHost: ActionHandler) : O_2(
    ItemDiffCallback(
        null, 3, 1
        )

)  {
    override fun l(
        parent: ViewGroup,
        viewType: Int
    ): B0_2 {
        return when (viewType) {
            1 -> SimpleViewHolder(parent, 2131558512, HeaderBinder, BindAction(21), 2)
            2 -> SimpleViewHolder(parent, 2131558513, InfoBinder, BindAction(21), 3)
            else -> ActionViewHolder(
                parent, activityHost
            )
        }
    }

    override fun k(holder: B0_2, position: Int) {
        val viewHolder = (holder as BaseViewHolder<Any>)
        val flow = d.f[position]
        viewHolder.bind(flow)
    }


    /**
     * Must agree with l; any type other than 1 or 2 gets an ActionViewHolder, and the cast throws
     * if an item is not a ListItem.
     */
    override fun e(pos: Int): Int {
        return when (d.f[pos] as ListItem) {
            is HeaderItem -> 1
            is InfoItem -> 2
            else -> 3
        }
    }

}
