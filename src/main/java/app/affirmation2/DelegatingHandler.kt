/*
 * Adapts one Kotlin function to RxJava's Consumer and Function interfaces, so the same object can
 * be handed to either kind of operator. The wrapped delegate does all the work. caseIndex matters
 * only when the object is used as a Function, where it picks the type that the delegate's result
 * is cast to. A delegate that returns some other type for its index fails with ClassCastException
 * at the apply call.
 */
package app.affirmation2

/* parked until its class is in the build (kind 5):
import app.util.NotificationEvent
*/
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function

/**
 * The delegate takes and returns Any, so the caller must pair it with the caseIndex whose cast in
 * apply matches what the delegate really returns.
 */
class DelegatingHandler(
    val delegate: Function1<Any, Any>,
    val caseIndex: Int
) : Consumer<Any>,
    Function<Any, Any> {
    override fun accept(p1: Any) {
        // Every branch, including else, makes the same call and discards its result, so accept
        // behaves the same for any caseIndex, listed or not.
        when (caseIndex) {
            0 -> {
                delegate(p1)
            }
            1 -> {
                delegate(p1)
            }
            3 -> {
                delegate(p1)
            }
            4 -> {
                delegate(p1)
            }
            6 -> {
                delegate(p1)
            }
            7 -> {
                delegate(p1)
            }
            9 -> {
                delegate(p1)
            }
            10 -> {
                delegate(p1)
            }
            11 -> {
                delegate(p1)
            }
            12 -> {
                delegate(p1)
            }
            else -> {
                delegate(p1)
            }
        }
    }

    override fun apply(p1: Any): Any {
        // For example, index 13 with a delegate returning true yields true. Index 3 is not listed
        // and lands in else, so its delegate must return a Single.
        return when (caseIndex) {
            2 -> {
                delegate(p1) as Completable
            }
            /* parked: kind 5
            5 -> {
                delegate(p1) as NotificationEvent
            }
            */
            8 -> {
                delegate(p1) as Completable
            }
            13 -> {
                delegate(p1) as Boolean
            }
            14 -> {
                delegate(p1) as Boolean
            }
            15 -> {
                delegate(p1) as Boolean
            }
            16 -> {
                delegate(p1) as Boolean
            }
            17 -> {
                // Casts to Single<*>, List<*> and Maybe<*> check only the class at runtime;
                // element and value types are not verified.
                delegate(p1) as Single<*>
            }
            19 -> {
                delegate(p1) as List<*>
            }
            20 -> {
                delegate(p1) as Completable
            }
            21 -> {
                delegate(p1) as Single<*>
            }
            22 -> {
                delegate(p1) as Completable
            }
            23 -> {
                delegate(p1) as Completable
            }
            24 -> {
                delegate(p1) as String
            }
            25 -> {
                delegate(p1) as Completable
            }
            26 -> {
                delegate(p1) as String
            }
            27 -> {
                delegate(p1) as Single<*>
            }
            28 -> {
                delegate(p1) as Maybe<*>
            }
            else -> {
                delegate(p1) as Single<*>
            }
        }
    }
}
