package app.affirmation2

import io.reactivex.rxjava3.functions.Action

/** The last step of my list's add flow (Callback kind 5), kind 3: my list shows the stored list again. */
class SelectionAction(val viewModel: AffirmationViewModel2, val kind: Int) : Action {
    /**
     * kind is not read: every instance publishes again.
     */
    override fun run() {
        viewModel.publish()
    }
}
