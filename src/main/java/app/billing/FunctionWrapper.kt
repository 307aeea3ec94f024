package app.billing

import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Function as StreamFunction
import io.reactivex.rxjava3.core.Maybe
/* parked until their classes are in the build (every kind):
import app.billingclient.BillingOutcome
import app.billingclient.BillingRequest
import app.combiners.PairFunction
import app.lambdas.CapturingFunction
import app.mappers.IndexedFunction
import app.model.AffirmationGroup
import app.products.OwnedPurchases
import app.reactive.CompletionStream
import app.reactive.OptionalStream
import app.reactive.SingleStream
import app.transforms.TransformFunction
import com.google.android.gms.tasks.Task
*/

/**
 * Adapts the typed delegates to the stream function interfaces; kind chooses both the delegate
 * class to cast to and the expected result type, so kind and delegate must be paired correctly or
 * the cast fails.
 */
class FunctionWrapper(
    val delegate: Function<*>,
    val kind: Int,
) : StreamFunction<Any, Any>, BiFunction<Any, Any, Any> {
    override fun apply(p0: Any): Any {
        when (kind) {
            /* parked: every kind but 18
            0 -> return (delegate as AffirmationMapper).invoke(p0) as List<*>
            1 -> return (delegate as AffirmationMapper).invoke(p0) as AffirmationGroup
            2 -> return (delegate as AffirmationMapper).invoke(p0) as SingleStream<*>
            3 -> return (delegate as AffirmationMapper).invoke(p0) as List<*>
            4 -> return (delegate as CapturingFunction).invoke(p0) as SingleStream<*>
            5 -> return (delegate as CapturingFunction).invoke(p0) as SingleStream<*>
            6 -> return (delegate as TransformFunction).invoke(p0) as SingleStream<*>
            7 -> return (delegate as IndexedFunction).invoke(p0) as List<*>
            8 -> return (delegate as CapturingFunction).invoke(p0) as SingleStream<*>
            9 -> return (delegate as IndexedFunction).invoke(p0) as List<*>
            10 -> return (delegate as TransformFunction).invoke(p0) as CompletionStream
            11 -> return (delegate as TransformFunction).invoke(p0) as CompletionStream
            12 -> return (delegate as IndexedFunction).invoke(p0) as List<*>
            13 -> return (delegate as IndexedFunction).invoke(p0) as Boolean
            14 -> return (delegate as IndexedFunction).invoke(p0) as List<*>
            15 -> return (delegate as PurchaseMapper).invoke(p0) as SingleStream<*>
            16 -> return (delegate as IndexedFunction).invoke(p0) as List<*>
            */
            18 -> return (delegate as PurchaseMapper).invoke(p0) as Maybe<*>
            /*
            19 -> return (delegate as PurchaseMapper).invoke(p0) as CompletionStream
            // This kind is used for its side effect only; the delegate's result is discarded and
            // Unit is returned.
            20 -> {
                (delegate as PurchaseMapper).invoke(p0)
                return Unit
            }
            21 -> return (delegate as IndexedFunction).invoke(p0) as CompletionStream
            22 -> return (delegate as CapturingFunction).invoke(p0) as SingleStream<*>
            24 -> return (delegate as IndexedFunction).invoke(p0) as Map<*, *>
            25 -> return (delegate as TransformFunction).invoke(p0) as OwnedPurchases
            26 -> return (delegate as IndexedFunction).invoke(p0) as BillingRequest
            27 -> return (delegate as CapturingFunction).invoke(p0) as BillingOutcome
            28 -> return (delegate as PurchaseMapper).invoke(p0) as SingleStream<*>
            else -> return (delegate as TaskFunction).invoke(p0) as Task<*>
            */
            else -> throw IllegalStateException("FunctionWrapper kind $kind is parked")
        }
    }

    /**
     * The two-argument form is used only with a PairFunction; kind 17 expects a list and every
     * other kind expects a map.
     */
    override fun apply(p0: Any, p1: Any): Any {
        /* parked: kinds 17 and the default
        when (kind) {
            17 -> return (delegate as PairFunction).invoke(p0, p1) as List<*>
            else -> return (delegate as PairFunction).invoke(p0, p1) as Map<*, *>
        }
        */
        throw IllegalStateException("FunctionWrapper kind $kind is parked")
    }
}
