package affirmation.screens

import app.affirmation.AffirmationSettingsFragment
import android.widget.CompoundButton
import com.google.android.material.chip.Chip
import viewmodel.AffirmationViewModel
import app.affirmation2.PremiumViewModel

/**
 * kind selects what target must be: 0 a BackgroundPlayerFragment, 1 an
 * AffirmationSettingsFragment, any other a Chip. A mismatch throws ClassCastException on the first
 * toggle.
 */
class ToggleListener(val target: Any, val kind: Int) :
    CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        when (kind) {

            0 -> (target as BackgroundPlayerFragment).run {
                (viewModel as PremiumViewModel).togglePlayer(isChecked)
                Unit
            }

            1 -> (target as AffirmationSettingsFragment).run {
                (viewModel as AffirmationViewModel).start(isChecked)
                Unit
            }

            else -> (target as Chip).q?.onCheckedChanged(buttonView, isChecked)
        }
    }
}
