// Stand-in for androidx.viewbinding.ViewBinding (the AGP-shipped androidx.databinding:viewbinding
// artifact is not served here): the one-method interface the hand-written bindings implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
