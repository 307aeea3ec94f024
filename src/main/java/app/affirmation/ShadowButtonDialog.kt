package app.affirmation

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.affirmation2.MediaClientViewModel
import app.base.ComponentFactory
import app.ui.CallbackWrapper
import com.google.android.material.textview.MaterialTextView
import com.teltenor.up.manager.ThinkUpApplicationManager
import com.teltenor.up.ui.view.ShadowButton
import compat.ContextCompatHelper
import databinding.ShadowButtonDialogBinding
import factory.AffirmationViewModelFactory
import store.ViewModelStoreProvider
import viewbinding.ViewBinding
import viewutil.ViewFinder

class ShadowButtonDialog : BaseBindingDialogFragment(MediaClientViewModel::class.java) {

    lateinit var navigator: Function<*>

    /**
     * Views are looked up in a fixed order; the first one missing aborts binding with its resource
     * name.
     */
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val view = inflater.inflate(R.layout.shadow_button_dialog, container, false)
        var id = R.id.cancelButtonDialog
        val button = ViewFinder.findChildViewById<ImageView>(view, id)
        if (button != null) {
            id = R.id.enableButtonDialog
            val enableButtonDialog = ViewFinder.findChildViewById<ShadowButton>(view, id)
            if (enableButtonDialog != null) {
                id = R.id.playCaptionTextViewDialog
                val playCaptionTextViewDialog = ViewFinder.findChildViewById<MaterialTextView>(view, id)
                if (playCaptionTextViewDialog != null) {
                    id = R.id.upgradeBtn
                    val upgradeBtn = ViewFinder.findChildViewById<ShadowButton>(view, id)
                    if (upgradeBtn != null) {
                        // Only the enable and upgrade buttons reach the binding; the other two
                        // views are checked for presence but never kept.
                        return ShadowButtonDialogBinding(view as ConstraintLayout, enableButtonDialog, upgradeBtn)
                    }
                }
            }
        }
        // id is the first view that could not be found
        val id2 = view.resources.getResourceName(id)
        // id still holds the resource that failed lookup, so the message names exactly that view.
        throw NullPointerException("Missing required view with ID: $id2")
    }

    override fun bindViews(binding: ViewBinding) {
        binding as ShadowButtonDialogBinding

        // Client state goes through the single-event wrapper, so each emission is handled at most
        // once.
        observeOnMain((viewModel as MediaClientViewModel).clientState, CallbackWrapper(this, 9))

        binding.enableButtonDialog.setOnClickListener(DialogButtonClickListener(this, 0))

        binding.upgradeBtn.setOnClickListener(DialogButtonClickListener(this, 1))
    }

    override fun createViewModel(manager: ThinkUpApplicationManager, storeProvider: ViewModelStoreProvider): AffirmationViewModelFactory {
        return AffirmationViewModelFactory(
            manager,
            ComponentFactory(
                manager,
                this,
                storeProvider,
                6,
            ),
        )
    }

    override fun onResume() {
        super.onResume()
        // Any return to the resumed state closes the dialog at once.
        this.dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Runs before super so the navigation bar color is restored while the activity is still
        // reachable from this fragment.
        val backgroundColor = ContextCompatHelper.getColor(requireContext(), R.color.against)
        requireActivity().window.navigationBarColor = backgroundColor
        super.onDismiss(dialog)
    }
}
