package databinding

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView

/** Binding of item_subscription_plan, one plan card; built by app.ui.adapter.bindPlan. */
class ItemSubscriptionPlanBinding(
    private val root: ConstraintLayout,
    val itemPlanCard: MaterialCardView,
    val itemPlanTitle: MaterialTextView,
    val itemPlanButton: MaterialButton,
    val itemPlanVolume: MaterialTextView,
    val itemPlanImage: ImageView,
) : ViewBinding {
    /**
     * Nothing here looks views up, so the builder must pass the root and child views of one and
     * the same card.
     */
    override fun getRoot(): View = root
}
