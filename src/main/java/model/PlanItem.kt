package model

/**
 * One plan of the premium screen's list. The plan row (MixedItemHolder kind 1) and the plan tap
 * (Callback kind 9) read its fields under their own names.
 */
data class PlanItem(
    val planId: String,
    val title: String,
    val formattedPrice: String,
    val isSelected: Boolean,
    val isAvailable: Boolean,
    val freeTrial: String,
) {
    /** The selected plan is shown in the premium colours, and tapping it again does nothing. */
    val isPremium: Boolean get() = isSelected
    val isHandled: Boolean get() = isSelected
    /**
     * The card shows the formatted price as its volume text.
     */
    val volume: String get() = formattedPrice
    /** A plan with a free trial shows the trial on its button. */
    val showButton: Boolean get() = isAvailable
    /**
     * The button label is the free-trial text as given, with no formatting.
     */
    val buttonText: String get() = freeTrial
}
