package support;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * Start-up setup for the support library: vector drawables may be used from resources.
 */
public final class VectorDrawableSupport {
    private VectorDrawableSupport() {
    }

    public static void initialize() {
        // This is a process-wide switch. It affects views inflated after the call.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
}
