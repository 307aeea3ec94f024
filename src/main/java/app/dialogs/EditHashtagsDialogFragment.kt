package app.dialogs

import com.teltenor.up.R

/** Edits the current affirmation's hashtags ("#calm #focus"). */
class EditHashtagsDialogFragment : EditTextDialogFragment(R.string.record_edit_hashtags)
