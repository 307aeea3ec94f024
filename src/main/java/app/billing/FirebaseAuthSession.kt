package app.billing

import app.affirmation3.Affirmation
import app.firestore.calls.FirestoreLoadFunction
import app.lazyinit.LazyValues
import app.billing.AffirmationSaveFunction as AffirmationsSaveCall
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.FirebaseFirestore
import com.teltenor.up.manager.AffirmationStore
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import java.util.Date

/**
 * The cloud copy of my list: one document per account, users/{uid}, whose "affirmations" field
 * holds each affirmation as AffirmationSaveFunction writes it and TaskCompleteListener kind 2 reads it.
 */
class FirebaseAuthSession(val firestore: FirebaseFirestore, val authRepository: AuthRepository) {
    val affirmationsReference = lazy(LazyValues(7))
    val defaultData = mapOf("affirmations" to emptyList<Any>())

    /** The time each saved affirmation carries as its recordingMtime: that of the save. */
    val currentDate get() = lazyOf(Date())

    /**
     * Signs in, loads the stored affirmations, maps them, then ends in a second mapping step. The
     * chain is a completable, so it yields no list to the caller: the loaded list is merged into my
     * list (restore) and the merged list is stored again (backup).
     */
    fun refreshAffirmations(): Completable {
        val loaded = fetchAffirmationsSource()
        val mapped = loaded.map { remote -> mergeInto(AffirmationStore.getInstance(), remote) }
        return mapped.flatMapCompletable { merged -> saveAffirmations(merged) }
    }

    fun fetchAffirmationsSource(): Single<List<Affirmation>> {
        // The Firestore load is chained after sign-in, so it never runs without a signed-in
        // session.
        return authRepository.isSignedIn().flatMap { FirestoreLoadFunction(this, this)(it as Boolean) }
    }

    fun saveAffirmations(affirmations: List<Affirmation>): Completable {
        val signIn = authRepository.isSignedIn()
        // The save call waits for the sign-in chain and runs only if sign-in succeeds.
        return signIn.flatMapCompletable { AffirmationsSaveCall(this, affirmations, this)(it as Boolean) as Completable }
    }

    /** Stores the data as the signed-in account's document; TaskCompleteListener kind 1 ends the job. */
    @Suppress("UNCHECKED_CAST")
    fun getSaveAffirmationsJob(data: Any): Completable =
        Completable.create { emitter -> (document().set(data) as Task<Any?>).addOnCompleteListener(TaskCompleteListener(1, emitter, null)) }

    /** The signed-in account's document. */
    fun document() = (affirmationsReference.value as CollectionReference).document(authRepository.firebaseAuth.currentUser!!.uid)

    companion object {
        /**
         * Adds the cloud affirmations that my list lacks (same text) after the ones it holds, and
         * returns the whole list.
         */
        @JvmStatic
        fun mergeInto(store: AffirmationStore, remote: List<Affirmation>): List<Affirmation> {
            for (affirmation in remote) {
                if (!store.isExist(affirmation)) {
                    store.addAffirmation(affirmation)
                }
            }
            return store.array.toList()
        }
    }
}
