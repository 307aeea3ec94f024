/*
 * Turns a sign-in flag into an RxJava result. When the flag is true, it builds one map per
 * affirmation and wraps the list in a Single. AffirmationsDocumentMapper.INSTANCE then nests that
 * list under the key "affirmations", and the result is passed to the repository's save job as a
 * Completable. When the flag is false, it returns a Completable that fails with NotAuthorized.
 */
package app.billing

import app.affirmation3.Affirmation
import app.billing.FirebaseAuthSession as FirestoreRepository
import com.teltenor.up.utils.exception.AuthorizationException
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

class AffirmationSaveFunction(
    owner: FirestoreRepository,
    val affirmations: List<Affirmation>,
    val repository: FirestoreRepository
) :
    (Boolean) -> Any {
    /**
     * Both branches return a Completable, so callers can cast the Any result to it.
     */
    override fun invoke(value: Boolean): Any {
        val isAuthenticated: Boolean = value
        return if (isAuthenticated) {
            // User is authenticated, proceed with Firebase save
            val documents = affirmations.map { affirmation ->
                val hashtags = affirmation.toHashTagString() ?: ""
                val recordingMtime = repository.currentDate.value
                val tagCount = affirmation.hashTags?.size ?: 0
                val tagIds = if (tagCount == 0) emptyList<Int>() else listOf(tagCount)
                val text = affirmation.text ?: ""
                // Null text and hashtags become "", and imageUrl is always "", so every map
                // carries the same five keys.
                mapOf(
                    "hashtags" to hashtags,
                    "imageUrl" to "",
                    "recordingMtime" to recordingMtime,
                    "tagIds" to tagIds,
                    "text" to text
                )
            }

            val single = Single.just(documents)
            val mapped = single.map(AffirmationsDocumentMapper.INSTANCE)
            val saveJob = repository::getSaveAffirmationsJob
            // The maps are built eagerly inside invoke, but the save job only runs once the
            // returned Completable is subscribed.
            mapped.flatMapCompletable(saveJob)
        } else {
            // User not authenticated, return error
            Completable.error(AuthorizationException.NotAuthorized(IllegalStateException("User not authorized in Firebase")))
        }
    }
}
