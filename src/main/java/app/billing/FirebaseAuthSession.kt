package app.billing

import app.affirmation3.Affirmation
import app.lazyinit.LazyValues
import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.FirebaseFirestore
import com.teltenor.up.manager.AffirmationStore
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

/**
 * The cloud copy of my list: one document per account, users/{uid}, whose "affirmations" field
 * holds each affirmation's text and hashtags.
 */
class FirebaseAuthSession(val firestore: FirebaseFirestore, val authRepository: AuthRepository) {
    val affirmationsReference = lazy(LazyValues(7))
    val defaultData = mapOf("affirmations" to emptyList<Any>())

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
        return authRepository.buildSignInChain().map { signedIn ->
            val snapshot = Tasks.await(document(signedIn).get())
            val stored = (snapshot.get("affirmations") ?: defaultData.getValue("affirmations")) as List<*>
            stored.mapNotNull { item -> toAffirmation(item as? Map<*, *>) }
        }
    }

    fun saveAffirmations(affirmations: List<Affirmation>): Completable {
        val signIn = authRepository.buildSignInChain()
        // The save call waits for the sign-in chain and runs only if sign-in succeeds.
        return signIn.flatMapCompletable { signedIn ->
            Completable.fromCallable {
                val data = mapOf("affirmations" to affirmations.map { affirmation ->
                    mapOf("text" to affirmation.text, "hashTags" to affirmation.hashTags)
                })
                Tasks.await(document(signedIn).set(data))
            }
        }
    }

    /** The signed-in account's document; none while no one is signed in. */
    private fun document(signedIn: Any) = (affirmationsReference.value as CollectionReference).document(
        authRepository.firebaseAuth.currentUser?.takeIf { signedIn == true }?.uid ?: throw AuthRepository.NotSignedInException())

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

        private fun toAffirmation(item: Map<*, *>?): Affirmation? {
            val text = item?.get("text") as? String ?: return null
            val affirmation = Affirmation(text)
            val tags = (item["hashTags"] as? List<*>)?.filterIsInstance<String>() ?: emptyList()
            affirmation.setHashTags(ArrayList(tags))
            return affirmation
        }
    }
}
