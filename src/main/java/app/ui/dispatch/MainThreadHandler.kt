/*
 * Builds a Handler whose messages are asynchronous, so synchronization barriers on the looper do
 * not hold them back, and wraps one for the main looper when the companion loads.
 */
package app.ui.dispatch

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

abstract class MainThreadHandler {
    companion object {
        @Volatile
        private var choreographer: Choreographer? = null

        /**
         * runCatching swallows any reflection failure, so loading the class never throws.
         */
        init {
            runCatching {
                HandlerHolder(
                    createMainHandler(Looper.getMainLooper()),
                    false
                )
            }.getOrNull()
        }

        @JvmStatic
        fun createMainHandler(looper: Looper): Handler {
            // API 28 and later provide Handler.createAsync; older releases use the hidden
            // constructor (Looper, Callback, boolean async), with a plain Handler as the last
            // fallback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val createAsync = Handler::class.java.getDeclaredMethod(
                    "createAsync", Looper::class.java
                )
                return createAsync.invoke(null, looper) as Handler
            }
            try {
                return Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType
                ).newInstance(
                    looper,
                    null,
                    true
                )
            } catch (e: NoSuchMethodException) {
                return Handler(looper)
            }
        }
    }
}
