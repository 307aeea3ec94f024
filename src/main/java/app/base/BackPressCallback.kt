package app.base

import affirmation.screens.BaseScreenFragment
import androidx.activity.OnBackPressedCallback
import app.affirmation.BaseBindingDialogFragment

/**
 * Back handling: kind 0 for a BaseActivity (its router goes back), 2 for a BaseBindingDialogFragment
 * (the dialog closes), 1 for a BaseScreenFragment (the screen's own back navigation).
 */
class BackPressCallback(val owner: Any, val kind: Int) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        // The owner must have the type its kind names, else the cast throws ClassCastException;
        // every kind but 0 and 2 is handled as a screen.
        when (kind) {
            0 -> (owner as BaseActivity<*, *>).viewModel.initRouting()
            2 -> (owner as BaseBindingDialogFragment<*>).dismiss()
            else -> (owner as BaseScreenFragment).onNavigateBack()
        }
    }
}
