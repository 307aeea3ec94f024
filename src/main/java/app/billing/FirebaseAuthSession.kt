package app.billing

import app.affirmation3.Affirmation
import app.firestore.calls.FirestoreLoadFunction
import app.lazyinit.LazyValues
import app.library.AuthApiHolder
import app.rx.completable.CompletableChain
import app.rx.single.SingleChain
import com.google.firebase.firestore.FirebaseFirestore

class FirebaseAuthSession(val firestore: FirebaseFirestore, val authRepository: AuthRepository) {
    val affirmationsReference = lazy(LazyValues(7))
    val defaultData = mapOf("affirmations" to emptyList<Any>())

    /**
     * Signs in, loads the stored affirmations, maps them, then ends in a second mapping step. The
     * chain is a completable, so it yields no list to the caller.
     */
    fun refreshAffirmations(): CompletableChain {
        val loaded = fetchAffirmationsSource()
        val mapped = SingleChain(loaded, AffirmationsFunctionAdapter(AffirmationsMapping(this, 1), 2), 1)
        return CompletableChain(4, mapped, AffirmationsFunctionAdapter(AffirmationsMapping(this, 2), 3))
    }

    fun fetchAffirmationsSource(): SingleChain {
        // The Firestore load is chained after sign-in, so it never runs without a signed-in
        // session.
        return SingleChain(authRepository.buildSignInChain(), AuthApiHolder(FirestoreLoadFunction(this, this), 21), 0)
    }

    fun saveAffirmations(affirmations: List<Affirmation>): CompletableChain {
        val signIn = authRepository.buildSignInChain()
        // The save call waits for the sign-in chain and runs only if sign-in succeeds.
        return CompletableChain(4, signIn, AuthApiHolder(AffirmationsSaveCall(this, affirmations, this), 21))
    }
}
