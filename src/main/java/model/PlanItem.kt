package model

/** One plan of the premium screen's list. */
data class PlanItem(
    val planId: String,
    val title: String,
    val formattedPrice: String,
    val isSelected: Boolean,
    val isAvailable: Boolean,
    val freeTrial: String,
)
