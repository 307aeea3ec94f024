package affirmation.screens

import android.widget.CompoundButton
import app.affirmation2.PremiumViewModel

/**
 * kind selects what target must be: 0 a BackgroundPlayerFragment. A mismatch throws
 * ClassCastException on the first toggle.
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

            else -> throw IllegalStateException("ToggleListener has no kind $kind")
        }
    }
}
