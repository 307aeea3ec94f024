/*
 * Holds one list row in one of two layouts. Each constructor picks the layout, the binder that
 * builds its view binding and the kind. bind then uses that kind to cast the item and the binding
 * before it wires the clicks. The constructor argument is kept in listener, and the click
 * listeners are given this holder.
 */
package app.ui.adapter

import actions.BackReference
import android.view.ViewGroup
import binding.RootBinding
import buyitem.BuyBinder
import buyitem.BuyClickListener
import com.teltenor.up.R
import databinding.ActionItemBinding
import databinding.ItemUpgrateToPremiumBinding
import diff.ItemComparator
import listeners.ClickListener
import model.ListItem
import model.PremiumItem

// kind 0 shows the upgrade-to-premium button, kind 1 shows the two buy buttons.
class ActionItemHolder : BindingViewHolder<Any, RootBinding> {
    val kind: Int
    val listener: Function0<*>

    constructor(group: ViewGroup, onClick: Function0<*>) : super(
        group,
        R.layout.item_upgrate_to_premium,
        ::bindPremium,
        ItemComparator(21)
    ) {
        kind = 0
        listener = onClick
    }

    constructor(group: ViewGroup, onClick: BackReference) : super(
        group,
        R.layout.one_action_item,
        BuyBinder,
        ItemComparator(21)
    ) {
        kind = 1
        listener = onClick
    }

    override fun bind(item: Any) {
        when (kind) {
            0 -> {
                // A wrong item type for kind 0 throws ClassCastException here; the cast also lets
                // item.title be read below.
                item as PremiumItem
                super.bind(item)
                val premiumButton = (binding as ItemUpgrateToPremiumBinding).itemPremium
                premiumButton.run {
                    // Listeners are set again on every bind, so a recycled view replaces the
                    // handler of the row it showed before.
                    setOnClickListener(ClickListener(this@ActionItemHolder, 9))
                    text = item.title
                }
            }
            else -> {
                super.bind(item as ListItem)
                val buyBinding = binding as ActionItemBinding
                // The values 0 and 1 let the shared BuyClickListener type tell which of the two
                // buttons was tapped.
                buyBinding.itemBuyPrimary.setOnClickListener(BuyClickListener(this, 0))
                buyBinding.itemBuySecondary.setOnClickListener(BuyClickListener(this, 1))
            }
        }
    }
}
