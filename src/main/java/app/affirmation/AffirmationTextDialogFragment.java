/*
 * Base for the app's single-field text dialogs: onCreateDialog inflates a layout, binds its
 * message, input and title views, and wraps them in a cancelable AlertDialog. Subclasses must
 * supply the title through getTitleRes. They may override getMessageRes to add a message and
 * getPositiveButtonRes to change the confirm label. The starting text comes from the
 * INITIAL_TEXT_KEY argument, and the binding is stored on the fragment before the builder reads
 * its root view.
 */
package app.affirmation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;


import androidx.fragment.app.DialogFragment;

import app.databinding.BulletPointBinding;
import kotlin.jvm.functions.Function1;
import app.datastore.ActionHandler;
import app.base.DialogActionListener;
import app.dialog.DialogPositiveListener;

public abstract class AffirmationTextDialogFragment extends DialogFragment {
    /**
     * Boxed so the base can test for a missing label; the negative label is read directly rather
     * than through an overridable getter.
     */
    public final Integer positiveButtonRes = 2131952125;
    public final Integer negativeButtonRes = 2131951711;
    public BulletPointBinding binding;
    public Function1 dismissListener = new ActionHandler(this, 15);

    /**
     * Subclasses override this to relabel the confirm button; returning null leaves the dialog
     * with no positive button.
     */
    public Integer getPositiveButtonRes() {
        return positiveButtonRes;
    }

    public abstract int getTitleRes();

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Each required child is looked up in turn; the first one not found breaks out of the
        // nesting and falls through to the exception at the end, which names that id.
        View view = requireActivity().getLayoutInflater().inflate(2131558462, null, false);
        // i tracks the id of the view being looked up, reported if it is missing
        int i = 2131362039;
        MaterialTextView messageView = (MaterialTextView) view.findViewById(2131362039);
        if (messageView != null) {
            i = 2131362172;
            TextInputEditText textInputEditText = (TextInputEditText) view.findViewById(2131362172);
            if (textInputEditText != null) {
                i = 2131362513;
                TextInputLayout textInputLayout = (TextInputLayout) view.findViewById(2131362513);
                if (textInputLayout != null) {
                    i = 2131362537;
                    MaterialTextView titleView = (MaterialTextView) view.findViewById(2131362537);
                    if (titleView != null) {
                        BulletPointBinding binding = new BulletPointBinding((LinearLayoutCompat) view, messageView, textInputEditText, titleView);
                        titleView.setText(getString(getTitleRes()));
                        Bundle bundle = getArguments();
                        // A missing argument bundle and a missing key both leave the field empty.
                        String initialText = bundle != null ? bundle.getString("INITIAL_TEXT_KEY") : null;
                        if (initialText == null) {
                            initialText = "";
                        }
                        textInputEditText.setText(initialText);
                        Integer num = getMessageRes();
                        if (num != null) {
                            messageView.setText(getResources().getText(num.intValue()));
                        }
                        // 8 and 0 are View.GONE and View.VISIBLE, so a dialog without a message
                        // resource collapses the message row instead of showing it blank.
                        messageView.setVisibility(getMessageRes() == null ? 8 : 0);
                        this.binding = binding;
                        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                        BulletPointBinding bulletPointBinding = this.binding;
                        builder.setView(bulletPointBinding != null ? (LinearLayoutCompat) bulletPointBinding.root : null);
                        builder.setCancelable(true);
                        Integer num2 = getPositiveButtonRes();
                        if (num2 != null) {
                            builder.setPositiveButton(num2.intValue(), new DialogPositiveListener(this, 2));
                        }
                        Integer num3 = this.negativeButtonRes;
                        if (num3 != null) {
                            builder.setNegativeButton(num3.intValue(), new DialogActionListener(3));
                        }
                        AlertDialog dialog = builder.create();
                        dialog.setOnShowListener(new DialogShowListener(this, 1));
                        Window window = dialog.getWindow();
                        if (window != null) {
                            // 16 is SOFT_INPUT_ADJUST_RESIZE, so the window resizes around the
                            // keyboard and the input field stays visible.
                            window.setSoftInputMode(16);
                        }
                        return dialog;
                    }
                }
            }
        }
        String missingId = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * The default of null hides the message view; see the visibility step in onCreateDialog.
     */
    public Integer getMessageRes() {
        return null;
    }
}
