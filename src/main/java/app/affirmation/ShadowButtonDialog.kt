/*
 * Bottom-sheet dialog over a MediaClientViewModel with enable, upgrade and cancel controls. It
 * builds its binding by hand, checking each required view, and watches the client state stream. It
 * hands a chosen source type to the navigator function set by the opening screen. The dialog
 * closes on any resume after the one that shows it, and every dismissal resets the host window's
 * navigation bar color.
 */
package app.affirmation

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import app.affirmation2.MediaClientViewModel
import app.base.ComponentFactory
import app.ui.CallbackWrapper
import app.affirmation3.SourceTypeSelection
import com.github.terrakok.cicerone.Router
import com.google.android.material.textview.MaterialTextView
import com.teltenor.up.R
import com.teltenor.up.manager.ThinkUpApplicationManager
import com.teltenor.up.ui.view.ShadowButton
import databinding.ShadowButtonDialogBinding
import factory.AffirmationViewModelFactory

class ShadowButtonDialog : BaseBindingDialogFragment<MediaClientViewModel>(MediaClientViewModel::class.java) {

    /** The choice's receiver, set by the screen that shows this dialog. */
    @JvmField var navigator: Function<*>? = null

    /**
     * Looks up the cancel button, enable button, play caption and upgrade button in that order and
     * stops at the first missing one; e.g. if the enable button is absent, id still holds
     * enableButtonDialog and the exception names that resource. Only the root, enable and upgrade
     * views go into the binding.
     */
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val view = inflater.inflate(R.layout.shadow_button_dialog, container, false)
        var id = R.id.cancelButtonDialog
        val button = ViewBindings.findChildViewById<ImageView>(view, id)
        if (button != null) {
            id = R.id.enableButtonDialog
            val enableButtonDialog = ViewBindings.findChildViewById<ShadowButton>(view, id)
            if (enableButtonDialog != null) {
                id = R.id.playCaptionTextViewDialog
                val playCaptionTextViewDialog = ViewBindings.findChildViewById<MaterialTextView>(view, id)
                if (playCaptionTextViewDialog != null) {
                    id = R.id.upgradeBtn
                    val upgradeBtn = ViewBindings.findChildViewById<ShadowButton>(view, id)
                    if (upgradeBtn != null) {
                        return ShadowButtonDialogBinding(view as ConstraintLayout, enableButtonDialog, upgradeBtn)
                    }
                }
            }
        }
        // id is the first view that could not be found
        val id2 = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $id2")
    }

    override fun bindViews(binding: ViewBinding) {
        binding as ShadowButtonDialogBinding

        // The cast holds because the view model is fetched by the MediaClientViewModel class
        // passed to the base constructor.
        observeOnMain((viewModel as MediaClientViewModel).clientState, CallbackWrapper(this, 9))

        binding.enableButtonDialog.setOnClickListener(AffirmationClickListener(this, 0))

        binding.upgradeBtn.setOnClickListener(AffirmationClickListener(this, 1))
        // The cancel view is found again from the root because the binding does not hold it.
        binding.root.findViewById<View>(R.id.cancelButtonDialog)?.setOnClickListener { dismiss() }
    }

    override fun createViewModel(manager: ThinkUpApplicationManager, router: Router): AffirmationViewModelFactory {
        return AffirmationViewModelFactory(
            manager,
            ComponentFactory(
                manager,
                this,
                router,
                6,
            ),
        )
    }

    /** False until the dialog's first resume, which is its showing, not a return. */
    private var shown = false

    override fun onResume() {
        super.onResume()
        // Any later resume, such as coming back from another screen, dismisses the dialog.
        if (!shown) { shown = true; return }
        this.dismiss()
    }

    /**
     * The chosen source goes to the screen that opened this dialog, and the dialog closes.
     */
    @Suppress("UNCHECKED_CAST")
    fun resumeWithSourceType(selection: SourceTypeSelection) {
        (navigator as? (SourceTypeSelection) -> Any?)?.invoke(selection)
        // Dismisses even when navigator is null or not a one-argument function, and does not throw
        // if state was already saved.
        dismissAllowingStateLoss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Runs on every dismissal, whichever path closed the dialog.
        val backgroundColor = ContextCompat.getColor(requireContext(), R.color.against)
        requireActivity().window.navigationBarColor = backgroundColor
        super.onDismiss(dialog)
    }
}
