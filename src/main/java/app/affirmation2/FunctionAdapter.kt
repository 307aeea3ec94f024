package app.affirmation2

/* parked until its class is in the build (kinds 3, 22):
import app.mapper.ResultMapper
*/
import app.ui.dispatch.ResultMapper
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function

/**
 * Adapts one Function1 to both the RxJava Consumer and Function interfaces. Each discriminator
 * casts delegate to a specific type, so a delegate of any other type fails with
 * ClassCastException.
 */
class FunctionAdapter(delegate: Function1<Any?, Any?>, discriminator: Int): Consumer<Any>, Function<Any, Any> {
    val delegate: Function1<Any?, Any?>
    val discriminator: Int


    override fun accept(value: Any) {
        // A discriminator with no branch here is a silent no-op, because this when has no else.
        when (discriminator) {
            /* parked until DispatchingFunction is in the build: kind 0
            0 -> {
                (delegate as DispatchingFunction).invoke(value)
            }
            */

            /* parked until DispatchingFunction is in the build: kind 5
            5 -> {
                (delegate as DispatchingFunction).invoke(value)
            }
            */

            8 -> {
                (delegate as ResultMapper).invoke(value)
            }

            /* parked until DispatchingFunction is in the build: kind 10
            10 -> {
                (delegate as DispatchingFunction).invoke(value)
            }
            */

            11 -> {
                (delegate as SourceFunction).invoke(value)
            }

            /* parked until DispatchingFunction is in the build: kind 12
            12 -> {
                (delegate as DispatchingFunction).invoke(value)
            }
            */

            13 -> {
                (delegate as SourceFunction).invoke(value)
            }

            14 -> {
                (delegate as SourceFunction).invoke(value)
            }

            /* parked until DispatchingFunction is in the build: kind 15
            15 -> {
                (delegate as DispatchingFunction).invoke(value)
            }
            */

            18 -> {
                (delegate as SourceFunction).invoke(value)
            }

            /* parked until DispatchingFunction is in the build: kind 19
            19 -> {
                (delegate as DispatchingFunction).invoke(value)
            }
            */

            /* parked until ResultMapper is in the build: kind 22
            22 -> {
                (delegate as ResultMapper).invoke(value)
            }
            */

            /* parked until PurchaseResultHandler is in the build: kind 2
            2 -> {
                (delegate as PurchaseResultHandler).invoke(value)
            }
            */

            /* parked until DispatchingFunction is in the build: kind else
            else -> {
                (delegate as DispatchingFunction).invoke(value)
            }
            */
        }
    }

    override fun apply(t: Any): Any {
        // Any kind not listed falls through to the SourceFunction cast in the else branch.
        return when (discriminator) {
            // Kind 1 runs the delegate only for its effect and discards its result. The caller
            // gets an already completed Completable.
            1 -> {
                (delegate as SimpleFunction).invoke(t)
                Completable.complete()
            }

            16 -> {
                (delegate as CompletableFactory).invoke(t)
            }

            // Kind 23 does the same but hands back an empty Maybe, so nothing is emitted
            // downstream.
            23 -> {
                (delegate as SimpleFunction).invoke(t)
                Maybe.empty<Any>()
            }

            28 -> {
                (delegate as SimpleFunction).invoke(t)
            }

            /* parked until ResultMapper is in the build: kind 3
            3 -> {
                (delegate as ResultMapper).invoke(t)
            }
            */

            /* parked until PurchaseResultHandler is in the build: kind 4
            4 -> {
                (delegate as PurchaseResultHandler).invoke(t)
            }
            */

            /* parked until PurchaseResultHandler is in the build: kind 6
            6 -> {
                (delegate as PurchaseResultHandler).invoke(t)
            }
            */

            7 -> {
                (delegate as SimpleFunction).invoke(t)
            }

            9 -> {
                (delegate as SimpleFunction).invoke(t)
            }

            17 -> {
                (delegate as ActionFunction).invoke(t)
            }

            21 -> {
                (delegate as CompletableFunction).invoke(t)
            }

            20 -> {
                (delegate as SourceFunction).invoke(t)
            }

            24 -> {
                (delegate as CompletableFunction).invoke(t)
            }

            25 -> {
                (delegate as CompletableFunction).invoke(t)
            }

            // The delegate's result is dropped and Unit is returned in its place.
            27 -> {
                (delegate as ActionFunction).invoke(t)
                Unit
            }

            else -> {
                (delegate as SourceFunction).invoke(t)
            }
        }

    }

    init {
        this.delegate=delegate
        this.discriminator = discriminator
    }
}
