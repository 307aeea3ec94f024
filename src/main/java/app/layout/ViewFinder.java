package app.layout;

import android.view.View;

/** The view bindings' lookup of a view in an inflated layout, or null when it has none. */
public final class ViewFinder {
    private ViewFinder() {
    }

    public static View find(View root, int id) {
        // Returns null rather than throwing when no view under root has this id.
        return root.findViewById(id);
    }
}
