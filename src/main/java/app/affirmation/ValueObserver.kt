/*
 * Observer for the settings fragment's value streams, where index picks both the expected value
 * type and the handler. Index 0 sets the duration slider and any index past 5 sets the opacity
 * slider. Indexes 3 and 4 set the auto-stop and interval texts. Indexes 1 and 2 open a picker
 * dialog whose result is saved through the matching AffirmationViewModel method, and index 5
 * dismisses the fragment. View updates go through the fragment's binding and are skipped while it
 * is null.
 */
package app.affirmation

import androidx.lifecycle.Observer
import app.affirmation2.AffirmationViewModel
import databinding.AffirmationSettingsBinding
import picker.PickerOptions

class ValueObserver(val fragment: AffirmationSettingsFragment, val index: Int) : Observer<Any?> {

    /**
     * A value of the wrong type for the index throws ClassCastException; e.g. index 3 needs a
     * String and index 5 needs Unit.
     */
    override fun onChanged(value: Any?) {
        when (this.index) {
            0 -> {
                return updateDurationSeekBar(value as Float)
            }
            1 -> {
                return updateAutoStopPicker(value as PickerOptions)
            }
            2 -> {
                return updateNumberPickerByPurpose(value as PickerOptions)
            }
            3 -> {
                return updateAutoStopText(value as String)
            }
            4 -> {
                return updateIntervalText(value as String)
            }
            5 -> {
                value as Unit
                return fragment.dismiss()
            }
            else -> {
                return updateFloatSeekBar(value as Float)
            }
        }
    }

    private fun updateDurationSeekBar(duration: Float) {
        val binding = fragment.binding as AffirmationSettingsBinding?
        binding?.durationSlider?.value = duration
    }

    private fun updateFloatSeekBar(opacity: Float) {
        val binding = fragment.binding as AffirmationSettingsBinding?
        binding?.opacitySlider?.value = opacity
    }

    private fun updateNumberPickerByPurpose(value: PickerOptions) {
        // The fragment's view model must be an AffirmationViewModel for this cast to pass.
        val viewModel = fragment.viewModel
        fragment.showPickerDialog(value, (viewModel as AffirmationViewModel)::saveIntervalBetweenAffirmations)
    }

    private fun updateAutoStopPicker(value: PickerOptions) {
        val viewModel = fragment.viewModel
        fragment.showPickerDialog(value, (viewModel as AffirmationViewModel)::saveAutoStopInterval)
    }

    private fun updateAutoStopText(autoStop: String) {
        val binding = fragment.binding as AffirmationSettingsBinding?
        binding?.autoStopTextView?.text = autoStop
    }

    private fun updateIntervalText(interval: String) {
        val binding = fragment.binding as AffirmationSettingsBinding?
        binding?.intervalTextView?.text = interval
    }
}
