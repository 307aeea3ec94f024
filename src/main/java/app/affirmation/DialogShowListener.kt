/*
 * Show listener whose index picks the action run once the dialog appears. Index 0 finds the
 * bottom-sheet container in a BottomSheetDialog and sets its behavior to expanded, doing nothing
 * if the container is absent. Any other index opens the soft keyboard for the affirmation text
 * field.
 */
package app.affirmation

import android.content.Context
import android.content.DialogInterface
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import androidx.fragment.app.Fragment

class DialogShowListener(val fragment: Fragment, val index: Int) : DialogInterface.OnShowListener {

    override fun onShow(dialog: DialogInterface) {
        when (index) {
            0 -> {
                // Index 0 requires the dialog to be a BottomSheetDialog, else this cast throws.
                val bottomSheetDialog = dialog as BottomSheetDialog
                val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(com.teltenor.up.R.id.design_bottom_sheet)
                if (bottomSheet != null) {
                    val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
            else -> {
                // Non-zero indexes require the fragment to be an AffirmationTextDialogFragment,
                // else this cast throws.
                val textFragment = fragment as AffirmationTextDialogFragment
                val context = textFragment.requireContext()
                val systemService = context.getSystemService(Context.INPUT_METHOD_SERVICE)
                val inputMethodManager = systemService as InputMethodManager
                val email = textFragment.binding
                inputMethodManager.showSoftInput(email?.etAffirmation, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }
}
