/*
 * Holds one list row as either a hashtag check box or a subscription plan card, with the
 * constructor fixing the layout, the binder and the kind. bind casts the item and the binding to
 * match kind and calls super.bind first. It then fills the views and sets an ItemClickListener
 * that carries this holder and the item. The constructor's callback is stored in listener for
 * those click handlers.
 */
package app.ui.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.util.bridge.ItemClickListener
import com.teltenor.up.R
import androidx.core.content.ContextCompat
import databinding.HashTagItemBinding
import databinding.ItemSubscriptionPlanBinding
import diff.ItemComparator
import app.datastore.ActionHandler
import uimodel.HashTagItem
import model.PlanItem
import app.coroutine.Callback
import tools.ViewClicks

// kind 0 shows a hashtag check box, kind 1 shows a subscription plan card.
class MixedItemHolder : BindingViewHolder<Any, ViewBinding> {
    val kind: Int
    /**
     * Typed only as Function1 so that both constructor callback types fit in one field.
     */
    val listener: Function1<*, *>

    constructor(group: ViewGroup, onHashTagChecked: ActionHandler) : super(
        group,
        R.layout.hashtag_item,
        HashtagBinder,
        ItemComparator(21)
    ) {
        kind = 0
        listener = onHashTagChecked
    }

    constructor(group: ViewGroup, onSubscriptionClick: Callback) : super(
        group,
        R.layout.item_subscription_plan,
        ::bindPlan,
        ItemComparator(21)
    ) {
        kind = 1
        listener = onSubscriptionClick
    }

    override fun bind(item: Any) {
        when (kind) {
            0 -> {
                item as HashTagItem
                super.bind(item)
                (binding as HashTagItemBinding).itemMixedHashtag.run {
                    text = item.title
                    // A checked hashtag is disabled and not clickable, so only unchecked ones take
                    // taps; for example, isChecked true gives isEnabled false and isClickable
                    // false.
                    val enable = !item.isChecked
                    isClickable = enable
                    isEnabled = enable
                    isChecked = item.isChecked

                    setOnClickListener(ItemClickListener(5, this@MixedItemHolder, item))
                }
            }
            else -> {
                item as PlanItem
                super.bind(item)
                val planBinding = binding as ItemSubscriptionPlanBinding
                val materialCardView = planBinding.itemPlanCard
                val itemPlanTitle = planBinding.itemPlanTitle
                val itemPlanVolume = planBinding.itemPlanVolume
                val itemPlanImage = planBinding.itemPlanImage
                val itemPlanButton = planBinding.itemPlanButton

                val isPremium = item.isPremium
                // Premium plans get the amour_20 background and the gradient image; all other
                // plans get bright_lavender and the progress image.
                val bgColor = if (isPremium) R.color.amour_20 else R.color.bright_lavender
                materialCardView.setCardBackgroundColor(
                    ContextCompat.getColor(binding.root.context, bgColor)
                )
                itemPlanImage.setImageResource(if (isPremium) R.drawable.gradient_bg else R.drawable.progress_bg)
                itemPlanTitle.text = item.title
                itemPlanVolume.text = item.volume
                // GONE takes the button out of the layout, so it also leaves no empty space in the
                // card.
                itemPlanButton.visibility = if (item.showButton) View.VISIBLE else View.GONE
                itemPlanButton.text = item.buttonText
                // The same listener goes on the card and on all four of its children, so a tap on
                // any of them is handled alike.
                ViewClicks.setOnClick(
                    ItemClickListener(5, this, item),
                    planBinding.itemPlanCard, itemPlanImage, itemPlanTitle, itemPlanVolume, itemPlanButton
                )
            }
        }
    }
}
