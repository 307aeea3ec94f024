/*
 * Shows ListItem values with three holder kinds: e picks a view type from each item's class, l
 * builds the matching holder, and k binds the item at that position in d.f. ActionItem gets type 2
 * and an ActionViewHolder with footerFactory, and PlaceholderItem gets type 3 and a
 * SimpleViewHolder. Every other item gets type 1 and an ItemViewHolder with the header, item and
 * click handlers.
 */
package app.pager

import H0.B0_2
import H0.O_2
import android.view.ViewGroup
import app.diff.ItemDiffCallback
import app.holder.ActionViewHolder
import app.holder.BaseViewHolder
import app.holder.ItemViewHolder
import app.holder.SimpleViewHolder
import app.model.ActionItem
import app.model.HeaderItem
import app.model.InfoItem
import app.model.ListItem
import app.model.PlaceholderItem

class PageListAdapter(
    val headerFactory: (HeaderItem) -> Pair<String, String>,
    val itemFactory: (InfoItem) -> String,
    val footerFactory: () -> Unit,
    val clickHandler: (Any) -> Unit
) : O_2(
    ItemDiffCallback(
        null, 3, 0
    )
) {


    override fun l(
        parent: ViewGroup, viewType: Int
    ): B0_2 {
        return when (viewType) {
            2 -> {
                ActionViewHolder(parent, footerFactory)
            }

            3 -> {
                SimpleViewHolder(parent)
            }

            else -> {
                ItemViewHolder(
                    parent,
                    headerFactory,
                    itemFactory,
                    clickHandler
                )
            }
        }
    }

    override fun k(holder: B0_2, position: Int) {
        (holder as BaseViewHolder<Any>).bind(d.f[position])
    }

    /**
     * These numbers must match l, where any type other than 2 or 3 gets an ItemViewHolder; the
     * cast throws if an item is not a ListItem.
     */
    override fun e(position: Int): Int {
        return when (d.f[position] as ListItem) {
            is ActionItem -> 2
            is PlaceholderItem -> 3
            else -> 1
        }
    }
}
