package app.billing

import android.content.Context
import app.affirmation2.FunctionAdapter
import app.auth.ActivityDelegate as FirebaseAuthApi
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import app.callbacks.ErrorFallbacks
import app.domain.AuthGateway
import app.lazyinit.LazyValues
import app.mapping.MappingFunctions
import io.reactivex.rxjava3.core.Single
import app.tasks.CallableTasks
import com.google.firebase.auth.FirebaseAuth

class AuthRepository(val applicationContext: Context, val firebaseAuth: FirebaseAuth,
                     val apiHandler: GoogleSignInOptions?, val firebaseAuthApiProvider: FirebaseAuthApi) : AuthGateway {
    val signInClient = lazy(LazyValues(2))

    /**
     * The signed-in account as an OptionalValue (CallableTasks kind 1). A failure to read it is
     * mapped by SliderLabelFormatter kind 0, whose apply always returns an empty OptionalValue.
     */
    fun signedInAccount(): Single<Any> {
        val source = Single.fromCallable(CallableTasks(this, 1))
        return source.onErrorReturn(SliderLabelFormatter(0)::apply)
    }

    /** Whether an account is signed in (MappingFunctions kind 5); false when that can't be told. */
    fun isSignedIn(): Single<Any> {
        // Each call builds a fresh chain on top of signedInAccount, so nothing is shared between
        // calls.
        val mapped = signedInAccount().map(FunctionAdapter(MappingFunctions(5), 13))
        return mapped.onErrorReturn(ErrorFallbacks(29))
    }
}
