package app.tasks

import app.billing.AuthRepository
import app.common.OptionalValue
import java.util.concurrent.Callable

/** Callables over an owner; [kind] picks which. */
class CallableTasks(val owner: Any, val kind: Int) : Callable<Any> {
    // Kind 1: the signed-in account, empty when no one is signed in.
    override fun call(): Any = OptionalValue((owner as AuthRepository).firebaseAuth.currentUser)
}
