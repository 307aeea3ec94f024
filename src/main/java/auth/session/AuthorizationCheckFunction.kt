/*
 * Acts as one of two callbacks, chosen by which constructor sets alpha. With alpha 0, invoke
 * resumes the captured continuation with Unit. With alpha 1, invoke reads a Boolean authorization
 * result. True combines listener.session.ensureSignedIn() with a FunctionAdapter over
 * AffirmationsDocumentMapper. False builds a NotAuthorized failure.
 */
package auth.session

import app.billing.AffirmationsDocumentMapper
import authorization.Listener
import com.teltenor.up.utils.exception.AuthorizationException
import functions.FunctionAdapter

class AuthorizationCheckFunction : (Any?) -> Any {

    @JvmField
    val captured: Any

    // 0 resumes the captured continuation, 1 checks the authorization result
    @JvmField
    val alpha: Int

    /**
     * This constructor sets alpha 0, so invoke ignores its argument and only resumes.
     */
    constructor(continuation: E7.n_2<Unit>) {
        this.alpha = 0
        this.captured = continuation
    }

    constructor(source: Listener, listener: Listener) {
        this.alpha = 1
        this.captured = listener
    }

    override fun invoke(value: Any?): Any {
        when (alpha) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                (captured as E7.n_2<Unit>).resumeWith(Result.success(Unit))
                return Unit
            }
            else -> {
                // With alpha 1 the argument must be a Boolean; a null or other type throws
                // ClassCastException.
                val isAuthorized = value as Boolean
                val listener = captured as Listener
                val firebaseUser: L6.o_2 = if (isAuthorized) {
                    Y6.g_2(
                        listener.session.ensureSignedIn(),
                        FunctionAdapter(AffirmationsDocumentMapper(listener), 21),
                        0
                    )
                } else {
                    // A false result builds an AuthorizationException.NotAuthorized around an
                    // IllegalStateException, so ensureSignedIn is not called.
                    Y6.b_2(
                        R6.b_2(
                            AuthorizationException.NotAuthorized(
                                IllegalStateException("User not authorized in Firebase")
                            ),
                            0
                        ),
                        1
                    )
                }
                return firebaseUser
            }
        }
    }
}
