package app.base;

import com.teltenor.up.ui.activity.SelecetAffirmitionInCategoryActivity;

/**
 * A back action; kind selects the screen. Kind 0 leaves SelecetAffirmitionInCategoryActivity.
 */
public final class BackPressAction implements Runnable {
    public final Object target;
    public final int kind;

    public BackPressAction(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            // target must be that activity or the cast throws; other kinds do nothing.
            SelecetAffirmitionInCategoryActivity.callSuperOnBackPressed((SelecetAffirmitionInCategoryActivity) target);
        }
    }
}
