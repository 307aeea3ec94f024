package app.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.bindPlan
import com.teltenor.up.R
import databinding.ItemSubscriptionPlanBinding
import model.PlanItem

/** The premium screen's plans; tapping a plan's card or button hands the plan to [onPlanClick]. */
class PlansAdapter(private val onPlanClick: (PlanItem) -> Unit) :
    ListAdapter<PlanItem, PlansAdapter.PlanHolder>(PlanDiff) {

    class PlanHolder(val binding: ItemSubscriptionPlanBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlanHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_subscription_plan, parent, false)
        return PlanHolder(bindPlan(view))
    }

    override fun onBindViewHolder(holder: PlanHolder, position: Int) {
        val item = getItem(position)
        holder.binding.apply {
            planName.text = item.title
            planDuration.text = item.formattedPrice
            planCard.isChecked = item.isSelected
            planCard.setOnClickListener { onPlanClick(item) }
            planButton.setOnClickListener { onPlanClick(item) }
        }
    }

    private object PlanDiff : DiffUtil.ItemCallback<PlanItem>() {
        override fun areItemsTheSame(oldItem: PlanItem, newItem: PlanItem) = oldItem.planId == newItem.planId
        override fun areContentsTheSame(oldItem: PlanItem, newItem: PlanItem) = oldItem == newItem
    }
}
