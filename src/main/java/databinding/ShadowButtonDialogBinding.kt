package databinding

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.teltenor.up.ui.view.ShadowButton

/** Binding of shadow_button_dialog: the "add" dialog's two choices. */
class ShadowButtonDialogBinding(
    private val rootView: ConstraintLayout,
    val enableButtonDialog: ShadowButton,
    val upgradeBtn: ShadowButton
) : ViewBinding {
    /**
     * The root is the ConstraintLayout passed in; this class looks up no views itself.
     */
    override fun getRoot(): View = rootView
}
