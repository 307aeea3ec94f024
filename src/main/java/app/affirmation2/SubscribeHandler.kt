package app.affirmation2

import io.reactivex.rxjava3.disposables.Disposable

/**
 * Runs when a view model's stream is subscribed: with [showProgress] set it shows the progress
 * indicator until [FinallyHandler] hides it.
 */
class SubscribeHandler(val showProgress: Boolean, val viewModel: BaseViewModel, val kind: Int) :
    (Disposable) -> Unit {
    override fun invoke(disposable: Disposable) {
        if (showProgress) {
            // setValue must run on the main thread, so subscribe there when showing progress.
            viewModel.progress.setValue(true)
        }
    }
}
