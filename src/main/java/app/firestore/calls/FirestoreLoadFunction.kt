package app.firestore.calls

import app.affirmation3.Affirmation
import app.billing.FirebaseAuthSession
import app.billing.TaskCompleteListener
import com.google.android.gms.tasks.Task
import com.teltenor.up.utils.exception.AuthorizationException
import io.reactivex.rxjava3.core.Single

/**
 * The load after sign-in: the signed-in account's document, read by TaskCompleteListener kind 2.
 * With no signed-in user nothing is read and NotAuthorized is returned, as the save does.
 */
class FirestoreLoadFunction(owner: FirebaseAuthSession, val repository: FirebaseAuthSession) : (Boolean) -> Single<List<Affirmation>> {
    /**
     * owner is not kept; only repository is read.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Boolean): Single<List<Affirmation>> = if (value) {
        // The task is cast to Task<Any?> so that TaskCompleteListener can take it along with the
        // emitter.
        Single.create { emitter -> (repository.document().get() as Task<Any?>).addOnCompleteListener(TaskCompleteListener(2, emitter, null)) }
    } else {
        // false means no signed-in user: the Single fails at once, and no read starts.
        Single.error(AuthorizationException.NotAuthorized(IllegalStateException("User not authorized in Firebase")))
    }
}
