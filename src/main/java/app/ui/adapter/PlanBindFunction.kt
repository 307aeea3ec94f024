/*
 * Builds the plan row binding by looking up each required child in a fixed order. Before each
 * lookup, missingId is set to the id being looked up. The first lookup that returns null skips the
 * rest and falls through to the throw, which names that id. The binding is returned only when
 * every child is found.
 */
package app.ui.adapter

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import com.teltenor.up.R
import databinding.ItemSubscriptionPlanBinding

fun bindPlan(view: View): ItemSubscriptionPlanBinding {
    // Required child that is checked but not kept in the binding.
    var missingId = 2131361945
    if ((view.findViewById<View>(2131361945) as View?) != null) {
        missingId = R.id.item_plan_card
        val planCard = view.findViewById<View>(R.id.item_plan_card) as MaterialCardView?
        if (planCard != null) {
            missingId = R.id.item_plan_title
            val planName = view.findViewById<View>(R.id.item_plan_title) as MaterialTextView?
            if (planName != null) {
                // For example, if the card and the title are found but the button is not,
                // missingId is still item_plan_button when the chain stops, so the error names it.
                missingId = R.id.item_plan_button
                val planButton = view.findViewById<View>(R.id.item_plan_button) as MaterialButton?
                if (planButton != null) {
                    missingId = R.id.item_plan_volume
                    val planDuration = view.findViewById<View>(R.id.item_plan_volume) as MaterialTextView?
                    if (planDuration != null) {
                        missingId = R.id.item_plan_image
                        val planImage = view.findViewById<View>(R.id.item_plan_image) as ImageView?
                        if (planImage != null) {
                            // The root must be a ConstraintLayout; any other root type makes this
                            // cast throw ClassCastException.
                            return ItemSubscriptionPlanBinding(
                                view as ConstraintLayout,
                                planCard,
                                planName,
                                planButton,
                                planDuration,
                                planImage,
                            )
                        }
                    }
                }
            }
        }
    }
    // getResourceName throws Resources.NotFoundException if no resource has this id.
    val resourceName = view.resources.getResourceName(missingId)
    throw NullPointerException("Missing required view with ID: $resourceName")
}
