package app.affirmation

import app.affirmation2.AffirmationViewModel
import app.base.BaseActivity
import app.base.ComponentFactory
import app.databinding.AffirmationSettingsBinding
import app.picker.PickerOptions
import com.github.terrakok.cicerone.Router
import factory.AffirmationViewModelFactory
import com.teltenor.up.R
import com.teltenor.up.manager.ThinkUpApplicationManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.NumberPicker
import android.widget.TextView
import android.widget.Toast

/**
 * Dialog for the affirmation playback settings: bindViews connects view-model state to the views
 * and each control's save action, while onResume re-requests every stored value so the views show
 * the latest state.
 */
class AffirmationSettingsFragment :
    BaseBindingDialogFragment<AffirmationViewModel>(AffirmationViewModel::class.java) {

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so values changed elsewhere while the dialog was in the background
        // are loaded again.
        refresh()
    }

    /** Shows the stored settings and whether they are locked (the premium state may have changed meanwhile). */
    private fun refresh() {
        viewModel.getLockNoteVisibility()
        viewModel.getRandomOrderSettings()
        viewModel.getAffirmationVolume()
        viewModel.getBackgroundMusicVolume()
        viewModel.getIntervalBetweenAffirmation()
        viewModel.getAutoStopTime()
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ViewBinding {
        // bindViews casts the binding returned here to AffirmationSettingsBinding, so both methods
        // must agree on the type.
        return AffirmationSettingsBinding.bind(
            inflater.inflate(
                R.layout.affirmation_settings,
                container,
                false
            )
        )
    }

    override fun bindViews(binding: ViewBinding) {
        // Throws ClassCastException if createBinding ever returns a different binding type.
        val affirmationBinding = binding as AffirmationSettingsBinding
        // The view-model states are wired to views whose names differ from the state names, for
        // example autoStopText drives the autoClose label.
        observeWithLifecycle(viewModel.autoStopText) { it: String ->
            affirmationBinding.autoClose.text = it
        }
        observeWithLifecycle(viewModel.intervalText) { it: String ->
            affirmationBinding.set.text = it
        }
        observeWithLifecycle(viewModel.randomOrderState) { it: Boolean ->
            affirmationBinding.dubbingSwitch.isChecked = it
        }
        observeOnMain(viewModel.errorState) { message: String ->
            Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
        }

        observeWithLifecycle(viewModel.volumeState) { it: Float ->
            affirmationBinding.slider.value = it
        }

        observeWithLifecycle(viewModel.musicVolumeState) { it: Float ->
            affirmationBinding.secondSlider.value = it
        }

        // The picker reports only the chosen index, which goes straight to saveAutoStopTimer.
        observeOnMain(viewModel.timerDialog) { options: PickerOptions ->
            showNumberPickerDialog(options) { index -> viewModel.saveAutoStopTimer(index) }
        }

        observeOnMain(viewModel.intervalDialog) { options: PickerOptions ->
            showNumberPickerDialog(options) { index -> viewModel.saveIntervalBetweenAffirmations(index) }
        }

        // INVISIBLE keeps the note's space in the layout, so the other views do not shift when the
        // lock state changes.
        observeWithLifecycle(viewModel.lockNoteVisible) { it: Boolean ->
            if (!it) {
                affirmationBinding.infoText.visibility = View.INVISIBLE
            } else {
                affirmationBinding.infoText.visibility = View.VISIBLE
            }
        }

        // These getters run after all observers are attached, so the values they publish have
        // views to update.
        viewModel.getLockNoteVisibility()
        viewModel.getRandomOrderSettings()
        viewModel.getAffirmationVolume()
        viewModel.getBackgroundMusicVolume()

        viewModel.getIntervalBetweenAffirmation()
        viewModel.getAutoStopTime()

        // The label shows the value truncated to an integer, e.g. 42.7 becomes "42%".
        affirmationBinding.slider.setLabelFormatter {
            it.toInt().toString() + "%"
        }
        // The fromUser check stops values set by the volumeState observer from being saved
        // straight back. The second argument is 0 here and 1 for secondSlider.
        affirmationBinding.slider.addOnChangeListener { slider, value, fromUser ->
            if (fromUser) VolumeSliderListener(this, 0).onVolumeChanged(slider, value)
        }
        affirmationBinding.secondSlider.setLabelFormatter {
            it.toInt().toString() + "%"
        }
        // As with the first slider, only drags by the user are saved.
        affirmationBinding.secondSlider.addOnChangeListener { slid, value, fromUser ->
            if (fromUser) VolumeSliderListener(this, 1).onVolumeChanged(slid, value)
        }

        // This listener also fires when the randomOrderState observer changes isChecked, so a
        // loaded value is passed back to setRandomOrder.
        affirmationBinding.dubbingSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            viewModel.setRandomOrder(isChecked)
        }


        // Both picker buttons use ButtonClickListener, told apart by the second argument: 1 here,
        // 0 for autoClose.
        affirmationBinding.set.setOnClickListener(ButtonClickListener(this, 1))

        affirmationBinding.autoClose.setOnClickListener(ButtonClickListener(this, 0))

        // This only closes the dialog. Every control saves its own value when changed.
        affirmationBinding.reset.setOnClickListener {
            dismiss()
        }
    }

    override fun createViewModel(
        application: ThinkUpApplicationManager,
        router: Router
    ): AffirmationViewModelFactory {
        // The ComponentFactory receives the router and this fragment along with the application.
        return AffirmationViewModelFactory(
            application,
            ComponentFactory(application, router, this)
        )
    }

    fun showNumberPickerDialog(
        options: PickerOptions,
        onConfirm: (Int) -> Unit
    ) {
        // If the activity is not a BaseActivity, the method returns and no dialog appears.
        val activity = requireActivity() as? BaseActivity<*, *> ?: return
        val dialogLayout = activity.layoutInflater.inflate(R.layout.dialog_number_picker, null)
            ?: return

        // Despite its name, this holds the created dialog, which the confirm button later
        // dismisses.
        val builder = MaterialAlertDialogBuilder(requireContext()).setView(dialogLayout)
            .setTitle(options.titleResId)
            .create()

        // The !! assertions throw if dialog_number_picker lacks any of these ids.
        val picker = dialogLayout.findViewById<NumberPicker>(R.id.picker)!!
        val confirmBtn = dialogLayout.findViewById<Button>(R.id.confirmButton)!!
        val pickerValue = dialogLayout.findViewById<TextView>(R.id.pickerValue)!!

        val values = resources.getStringArray(options.arrayResId)
        // displayedValues is set before maxValue, so the array always covers the range. For
        // example, five entries give the range 0..4.
        picker.displayedValues = values
        picker.maxValue = values.size - 1
        picker.minValue = 0
        picker.value = options.selectedIndex
        picker.wrapSelectorWheel = false

        // Each scroll updates the label and writes the index back into options. The label is not
        // set until the first change.
        picker.setOnValueChangedListener { _, _, newVal ->
            pickerValue.text = values[newVal]
            options.selectedIndex = newVal
            options.selectedValue = newVal.toLong()
        }
        confirmBtn.setOnClickListener {
            // The value saved is the picker's current index, read at click time, not
            // options.selectedValue.
            onConfirm(picker.value)
            builder.dismiss()
        }

        builder.show()
    }


    override fun onDismiss(dialog: android.content.DialogInterface) {
        // The navigation bar colour is set before super.onDismiss, while the activity is still
        // reachable through requireActivity.
        val color = ContextCompat.getColor(requireContext(), R.color.transparent_overlay)
        requireActivity().window.navigationBarColor = color
        super.onDismiss(dialog)
    }
}
