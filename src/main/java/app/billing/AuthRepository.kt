package app.billing

import android.content.Context
import app.adapters.FunctionAdapter
import app.auth.FirebaseAuthApi
import app.authui.config.AuthUiConfig
import app.callbacks.ErrorFallbacks
import app.domain.AuthGateway
import app.lazyinit.LazyValues
import app.mapping.MappingFunctions
import app.rx.single.SingleChain
import app.rx.single.SingleSourceAdapter
import app.tasks.CallableTasks
import com.google.firebase.auth.FirebaseAuth

class AuthRepository(val applicationContext: Context, val firebaseAuth: FirebaseAuth,
                     val apiHandler: AuthUiConfig?, val firebaseAuthApiProvider: FirebaseAuthApi) : AuthGateway {
    val signInClient = lazy(LazyValues(2))

    /**
     * The callable result is mapped by SliderLabelFormatter kind 0. Its apply always returns an
     * empty OptionalValue.
     */
    fun buildSignOutChain(): SingleChain {
        val source = SingleSourceAdapter(CallableTasks(this, 1), 2)
        return SingleChain(source, SliderLabelFormatter(0), 2)
    }

    fun buildSignInChain(): SingleChain {
        // Each call builds a fresh chain on top of buildSignOutChain, so nothing is shared between
        // calls.
        val mapped = SingleChain(buildSignOutChain(), FunctionAdapter(MappingFunctions(5), 13), 1)
        return SingleChain(mapped, ErrorFallbacks(29), 2)
    }
}
