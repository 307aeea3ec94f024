package app.billing

/* parked: kind 1's imports (ValueWrapper exists nowhere)
import app.util.ValueWrapper
import com.teltenor.up.utils.exception.AuthorizationException
*/

/**
 * Kind 0 wraps a list under "affirmations"; kind 1 resolves the signed-in user into a single value
 * or an error.
 */
class AffirmationsDocumentMapper private constructor(val kind: Int) : (Any) -> Any {

    /**
     * The only constructor that can be called, so every instance is kind 0.
     */
    constructor() : this(0)

    /* parked: kind 1, with its branch below
    constructor(repository: FirestoreRepository) : this(1)
    */

    override fun invoke(record: Any): Any {
        // Every kind takes the else branch.
        return when (kind) {
            else -> { // kind 0: kind 1 is parked below
                // The record must be a List, else the cast throws ClassCastException; an empty
                // list is wrapped as it is.
                val affirmations = record as List<*>

                // Example: [a, b] becomes {"affirmations": [a, b]}.
                mapOf("affirmations" to affirmations)
            }

            /* parked: kind 1 reads Firebase Auth's internals (q4.i_2, r4.f_2) and ValueWrapper, which exist nowhere
            else -> {
                val wrapper = record as ValueWrapper

                val user = wrapper.value as q4.i_2?

                if (user != null) {
                    L6.o_2.a((user as r4.f_2).b.a)
                } else {
                    // No signed-in user: fail with NotAuthorized
                    val authorized = AuthorizationException.NotAuthorized(IllegalStateException("User not authorized in Firebase"))
                    // The failure is emitted as an error through the stream instead of thrown, so
                    // subscribers receive it in order.
                    Y6.b_2(R6.b_2(authorized, 0), 1)
                }
            }
            */
        }
    }

    companion object {
        /**
         * JvmField exposes INSTANCE to Java as a static field; it is a kind 0 mapper.
         */
        @JvmField
        val INSTANCE = AffirmationsDocumentMapper()
    }
}
