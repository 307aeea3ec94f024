/*
 * Serves the playlist both as an error fallback and as a completion action.
 */
package app.affirmation2

import io.reactivex.functions.Action
import io.reactivex.functions.Function
import ui.HashTagItem
import ui.LoadingState

class ViewModelRetry(val owner: PlaylistViewModel) : Function<Throwable, List<HashTagItem>>, Action {

    /**
     * Any error is turned into a list holding only the checked default tag.
     */
    override fun apply(error: Throwable): List<HashTagItem> =
        listOf(HashTagItem(owner.getDefaultTag(), isChecked = true))

    override fun run() {
        // This reads recordingStep before it is reset to 0 below, so the flag reflects the step
        // that was in progress.
        owner.loadingState.value = LoadingState(
            false,
            false,
            owner.recordingStep != 0,
            2131230974
        )
        owner.aiCloudDisposable?.dispose()
        owner.aiCloudDisposable = null
        owner.recordingStep = 0
        owner.refreshState.value = 0
    }
}
