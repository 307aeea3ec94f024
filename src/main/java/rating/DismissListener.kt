package rating

import android.content.DialogInterface

/** "Remind me later": closes the rate dialog. */
class DismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Only closes the dialog; nothing is stored about the choice.
        dialog.dismiss()
    }
}
