package app.dialogs

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.teltenor.up.R

/**
 * A dialog with one text field, filled from the INITIAL_TEXT_KEY argument; Save hands the text to
 * [onSave].
 */
abstract class EditTextDialogFragment(private val titleRes: Int) : DialogFragment() {
    /**
     * Not kept when the fragment is recreated, so it is null until set again, and Save then does
     * nothing.
     */
    var onSave: ((String) -> Any?)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Null parent, because the dialog supplies the view's layout params.
        val view = layoutInflater.inflate(R.layout.dialog_edit_text, null)
        val editText = view.findViewById<EditText>(R.id.editText)!!
        val initialText = arguments?.getString("INITIAL_TEXT_KEY") ?: ""
        editText.setText(initialText)
        // Puts the cursor at the end, e.g. after "calm" at position 4, so typing appends.
        editText.setSelection(initialText.length)
        return AlertDialog.Builder(requireContext())
            .setTitle(titleRes)
            .setView(view)
            .setPositiveButton(R.string.record_save) { _, _ -> onSave?.invoke(editText.text.toString()) }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }
}
