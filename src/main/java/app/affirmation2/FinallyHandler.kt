package app.affirmation2

import io.reactivex.rxjava3.functions.Action

/**
 * Runs when a view model's stream ends in any way: hides the progress indicator.
 */
class FinallyHandler(val viewModel: BaseViewModel, val kind: Int) : Action {
    override fun run() {
        // Writes only when shown, so observers get no extra false.
        if (viewModel.progress.value == true) {
            viewModel.progress.setValue(false)
        }
    }
}
