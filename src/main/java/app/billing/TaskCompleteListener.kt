package app.billing

import android.text.TextUtils
import app.affirmation3.Affirmation
/* parked: imports of the kinds parked below, whose classes exist nowhere or stay out of the build
import app.authui.config.AuthProviderResponse
import app.authui.email.EmailProviderHandler
import app.authui.handlers.CredentialSignInHandler
import app.authui.handlers.EmailLinkHandler
import app.authui.handlers.PasswordRecoveryHandler
import app.auth.CredentialLinkViewModel
import app.authui.model.IdpResponse
import app.authui.model.Resource
import app.firebaseauth.Credential
import app.firebaseauth.session.TaskSnapshot
import app.reporting.ErrorReporter
*/
import io.reactivex.rxjava3.core.CompletableEmitter as CompletableEmitterImpl
import io.reactivex.rxjava3.core.SingleEmitter
/* parked: as above
import com.firebase.ui.auth.FirebaseUiException
*/
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.DocumentSnapshot
/* parked: as above
import com.teltenor.up.data.datastore.DataStoreHolder
*/
import com.teltenor.up.utils.exception.AuthorizationException
import com.teltenor.up.utils.exception.FirestoreException

/** Task completion callback whose behaviour is selected by [kind]. */
class TaskCompleteListener(
        val kind: Int,
        val target: Any?,
        val argument: Any?,
) : OnCompleteListener<Any?> {

    /* parked: kind 4 needs DataStoreHolder, which stays out of the build
    /**
     * Builds kind 4: the emitter becomes the target and the data store the argument.
     */
    constructor(dataStore: DataStoreHolder?, emitter: CompletableEmitterImpl?) : this(4, emitter, dataStore)
    */

    /**
     * target and argument are cast per kind. Pairing a kind with the wrong types throws
     * ClassCastException.
     */
    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            /* parked: kind 0 throws LogOutFailed, which exists nowhere; nothing creates kind 0
            // A failure wraps the task exception when there is one. Otherwise it raises a bare
            // LogOutFailed.
            0 -> {
                (target as CompletableEmitterImpl)
                        .apply {
                            when (task.isSuccessful) {
                                true -> complete()
                                else -> fail(
                                        task.exception
                                                ?.let { AuthorizationException.LogOutFailed(it) }
                                                ?: AuthorizationException.LogOutFailed())
                            }
                        }
            }
            */
            // Same shape as kind 0, but failures become UnableToSaveData.
            1 -> {
                (target as CompletableEmitterImpl)
                        .apply {
                            when (task.isSuccessful) {
                                true -> onComplete()
                                else -> onError(
                                        task.exception
                                                ?.let { FirestoreException.UnableToSaveData(it) }
                                                ?: FirestoreException.UnableToSaveData()
                                )
                            }
                        }
            }
            // A null snapshot, a missing "affirmations" field, or a field that is not a list gives
            // an empty list, not an error.
            2 -> {
                (target as SingleEmitter<Any?>)
                        .apply {
                            when (task.isSuccessful) {
                                true -> onSuccess(
                                        ((task.result as DocumentSnapshot?)
                                                ?.get("affirmations")
                                                .let { it as? List<Map<String, Any?>> }
                                                ?: emptyList())
                                                .mapNotNull {
                                                    // Entries without a string "hashtags" are dropped,
                                                    // and so are entries without a string "text".
                                                    // An untagged affirmation's "" string gives no tags.
                                                    val hashTagsString = it["hashtags"] as? String ?: return@mapNotNull null
                                                    it["text"]
                                                            .let { it as? String }
                                                            ?.let { text ->
                                                                Affirmation(text)
                                                                        .apply { setHashTags(hashTagsString.replace("#", "").trim()
                                                                                .split(" ").filter(String::isNotEmpty)) }
                                                            }
                                                }
                                )
                                else -> onError(task.exception
                                        ?.let { FirestoreException.UnableToLoadData(it) }
                                        ?: FirestoreException.UnableToLoadData())
                            }
                        }
            }
            /* parked: kinds 3-7 and the default need FirebaseUI internals, CredentialLinkViewModel, DataStoreHolder and
               ErrorReporter, which exist nowhere or stay out of the build
            3 -> {
                (target as EmailProviderHandler)
                        .apply {
                            val email = argument as String?
                            if (task.isSuccessful) {
                                // On success the task result is used as the provider id, with the
                                // given email. The other response fields are null.
                                val providerId = task.result as String?
                                setResult(Resource.success(IdpResponse(
                                        providerId,
                                        email,
                                        null,
                                        null,
                                        null,
                                )))
                            } else {
                                setResult(Resource.error(task.exception))
                            }
                        }
            }

            // A failed save is only reported. The emitter always completes, so the outer chain
            // carries on either way.
            4 -> {
                argument as DataStoreHolder?
                if (!task.isSuccessful) {
                    ErrorReporter.report(
                            task.exception
                                    ?.let { FirestoreException.UnableToSaveData(it) }
                                    ?: FirestoreException.UnableToSaveData()
                    )
                }
                (target as CompletableEmitterImpl).apply {
                    complete()
                }
            }
            // Every outcome sets an error. On success, the code depends on whether the email
            // argument is non-empty. A failed task gives code 7.
            5 -> {
                (target as EmailLinkHandler)
                        .apply {
                            when (task.isSuccessful) {
                                true -> {
                                    val email = argument as String?
                                    if (!TextUtils.isEmpty(email)) {
                                        setResult(
                                                Resource.error(
                                                        FirebaseUiException(10)
                                                )
                                        )
                                    } else {
                                        setResult(
                                                Resource.error(
                                                        FirebaseUiException(9)
                                                )
                                        )
                                    }
                                }

                                false -> setResult(
                                        Resource.error(
                                                FirebaseUiException(7)
                                        )
                                )
                            }
                        }
            }
            6 -> {
                (target as PasswordRecoveryHandler)
                        .apply {
                            val email = argument as String?
                            setResult(
                                    if (task.isSuccessful) {
                                        // On success the result carries back the email passed as
                                        // argument, not the task result.
                                        Resource.success(email)
                                    } else {
                                        Resource.error(task.exception)
                                    }
                            )
                        }
            }
            7 -> {
                (target as CredentialSignInHandler)
                        .apply {
                            val credential = argument as Credential?
                            if (task.isSuccessful) {
                                // On success the result is not set here, because the credential is
                                // handed on to onCredentialReady.
                                onCredentialReady(credential)
                            } else {
                                setResult(Resource.error(task.exception))
                            }

                        }
            }
            else -> {
                (target as CredentialLinkViewModel)
                        .apply {
                            // Every kind not matched above, including negative ones, arrives here
                            // and needs a CredentialLinkViewModel target.
                            val response = argument as AuthProviderResponse?
                            when (task.isSuccessful) {
                                true -> this.onLinkSuccess(response, (task.result as TaskSnapshot?))
                                false -> setResult(Resource.error(task.exception))
                            }
                        }

            }
            */
        }
    }

}
