package databinding

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** Binding of shadow_button_dialog: the "add" dialog's two choices. */
class ShadowButtonDialogBinding(
    private val rootView: ConstraintLayout,
    val enableButtonDialog: View,
    val upgradeBtn: View
) : ViewBinding {
    override fun getRoot(): View = rootView
}
