package app.dialog

import android.content.DialogInterface
import app.affirmation.AffirmationTextDialogFragment

/**
 * The positive button of a text dialog (kind 2): the typed text goes to the dialog's listener.
 */
class DialogPositiveListener(val dialog: AffirmationTextDialogFragment, val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        // Every kind takes the else branch.
        when (kind) {
            else -> {
                // A missing binding or field gives the listener an empty string, never null.
                val text = dialog.binding?.etAffirmation?.text?.toString().orEmpty()
                dialog.dismissListener.invoke(text)
                dialogInterface.dismiss()
            }
        }
    }
}
