package app.dialogs

import com.teltenor.up.R

/** Edits the current affirmation's text. */
class EditAffirmationDialogFragment : EditTextDialogFragment(R.string.record_edit_text)
