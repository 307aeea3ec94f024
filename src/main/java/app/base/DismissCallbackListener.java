/*
 * Dismisses the dialog and then runs an optional callback on any button click; both mode branches
 * run the same steps, so the mode does not change behavior.
 */
package app.base;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

public final class DismissCallbackListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Function0 callback;

    public DismissCallbackListener(Function0 block, int i) {
        this.mode = i;
        this.callback = block;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                dialogInterface.dismiss();
                // The callback runs only after the dismiss call; a null callback just skips this
                // step.
                Function0 block = this.callback;
                if (block != null) {
                    block.invoke();
                }
                break;
            default:
                dialogInterface.dismiss();
                Function0 block2 = this.callback;
                if (block2 != null) {
                    block2.invoke();
                }
                break;
        }
    }
}
