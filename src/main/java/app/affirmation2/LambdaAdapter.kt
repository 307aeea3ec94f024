package app.affirmation2

import app.common.ResultWrapper
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function

/**
 * Lets a Kotlin function serve as a reactive consumer or mapping function.
 * [kind] fixes the type that a mapping result is checked against.
 */
class LambdaAdapter(val delegate: Function1<Any?, Any?>, val kind: Int) :
    Consumer<Any>,
    io.reactivex.functions.Consumer<Any>,
    Function<Any, Any> {
    /**
     * Any return value is dropped.
     */
    override fun accept(p1: Any) {
        // Every consumer kind forwards to the wrapped function
        delegate.invoke(p1)
    }

    override fun apply(p1: Any): Any {
        // The cast only checks the result type for the kind in use; a wrong kind and delegate
        // pairing throws ClassCastException here instead of later in the stream.
        return when (kind) {
            0 -> delegate.invoke(p1) as Single<*>
            2 -> delegate.invoke(p1) as Completable
            8 -> delegate.invoke(p1) as List<*>
            9 -> delegate.invoke(p1) as Single<*>
            12 -> delegate.invoke(p1) as ResultWrapper<*>
            13 -> delegate.invoke(p1) as Maybe<*>
            17 -> delegate.invoke(p1) as Completable
            19 -> delegate.invoke(p1) as Single<*>
            21 -> delegate.invoke(p1) as List<*>
            22 -> delegate.invoke(p1) as List<*>
            else -> delegate.invoke(p1) as ResultWrapper<*>
        }
    }
}
