package app.base

import affirmation.screens.BaseScreenFragment
import androidx.activity.OnBackPressedCallback

/**
 * Back handling: kind 0 for a BaseActivity (its router goes back), 1 for a BaseScreenFragment
 * (the screen's own back navigation).
 */
class BackPressCallback(val owner: Any, val kind: Int) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        when (kind) {
            0 -> (owner as BaseActivity<*, *>).viewModel.initRouting()
            else -> (owner as BaseScreenFragment).onNavigateBack()
        }
    }
}
