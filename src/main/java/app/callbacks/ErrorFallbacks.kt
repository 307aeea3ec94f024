package app.callbacks

import io.reactivex.rxjava3.functions.Function
import timber.log.Timber

/** Values that stand in for a failed step; [kind] picks which. */
class ErrorFallbacks(val kind: Int) : Function<Throwable, Any> {
    override fun apply(error: Throwable): Any {
        // Kind 29: an account that can't be read counts as signed out.
        Timber.e(error)
        // Every kind gives false; the error is logged and not rethrown.
        return false
    }
}
