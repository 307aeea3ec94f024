package viewmodel

import app.affirmation2.RecordingViewModel

/** Kind 2: the listen screen shows the playlist just chosen (its title and the checked row). */
class ViewModelCallback(val viewModel: Any, val kind: Int) : () -> Unit {
    override fun invoke() {
        // The kind is ignored. A view model that is not a RecordingViewModel throws
        // ClassCastException.
        val recording = viewModel as RecordingViewModel
        recording.refreshTag()
        recording.refreshTags()
    }
}
