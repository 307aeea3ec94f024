/*
 * Observer that a settings fragment uses for two Boolean streams, with index choosing the handler.
 * Index 0 updates the random-pick caption and switch; any other index updates the free-mode
 * controls. Both handlers write through the fragment's binding and do nothing while it is null.
 * Equality and hash come from the function delegate, a bound reference to a fragment method picked
 * by the same index, so two instances with the same fragment and index compare equal.
 */
package app.affirmation

import android.view.View
import androidx.lifecycle.Observer
import databinding.AffirmationSettingsBinding
import kotlin.jvm.internal.FunctionAdapter

class BooleanStateObserver(val observer: AffirmationSettingsFragment, val index: Int) :
    Observer<Any?>,
    FunctionAdapter {

    /**
     * A value that is not a Boolean throws ClassCastException at the cast.
     */
    override fun onChanged(value: Any?) {
        when (this.index) {
            0 -> {
                return updateRandomPickState(value as Boolean)
            }
            else -> {
                return updateFreeModeState(value as Boolean)
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter) {
            this.getFunctionDelegate() == other.getFunctionDelegate()
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return this.getFunctionDelegate().hashCode()
    }

    override fun getFunctionDelegate(): Function<*> = when (this.index) {
        0 -> observer::changeRandomPickState
        else -> observer::changeFreeModeState
    }

    private fun updateRandomPickState(isRandomPickEnable: Boolean) {
        val textId = if (isRandomPickEnable) {
            R.string.affirmation_settings_screen_random_pick_option_enabled_caption
        } else {
            R.string.affirmation_settings_screen_random_pick_option_disabled_caption
        }

        (observer.binding as AffirmationSettingsBinding?)?.randomPickCaption?.setText(textId)
        (observer.binding as AffirmationSettingsBinding?)?.randomPickSwitch?.isChecked = isRandomPickEnable
    }

    private fun updateFreeModeState(isFreeModeOn: Boolean) {
        val binding = observer.binding as AffirmationSettingsBinding?
        if (binding != null) {
            val opacitySlider = binding.opacitySlider
            // Free mode on shows the upgrade button, disables the slider, auto-stop, interval and
            // random-pick controls and dims the slider to 0.55 alpha; off hides the button,
            // enables them all and restores alpha 1.
            binding.upgradeToPremiumButton.visibility = if (isFreeModeOn) {
                View.VISIBLE
            } else {
                View.GONE
            }
            opacitySlider.isEnabled = !isFreeModeOn
            binding.autoStopOption.isEnabled = !isFreeModeOn
            binding.intervalOption.isEnabled = !isFreeModeOn
            binding.randomPickSwitch.isEnabled = !isFreeModeOn
            opacitySlider.alpha = if (isFreeModeOn) 0.55f else 1f
        }
    }
}
