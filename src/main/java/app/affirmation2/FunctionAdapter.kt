package app.affirmation2

import app.mapper.ResultMapper
import app.reactive.completable.EmptyCompletable
import app.reactive.functions.Consumer
import app.reactive.functions.Function
import app.reactive.maybe.Absent

class FunctionAdapter(delegate: Function1<Any?, Any?>, discriminator: Int): Consumer<Any?>, Function<Any, Any?> {
    val delegate: Function1<Any?, Any?>
    val discriminator: Int


    override fun accept(value: Any?) {
        when (discriminator) {
            0 -> {
                (delegate as DispatchingFunction).invoke(value)
            }

            5 -> {
                (delegate as DispatchingFunction).invoke(value)
            }

            8 -> {
                (delegate as ResultMapper).invoke(value)
            }

            10 -> {
                (delegate as DispatchingFunction).invoke(value)
            }

            11 -> {
                (delegate as SourceFunction).invoke(value)
            }

            12 -> {
                (delegate as DispatchingFunction).invoke(value)
            }

            13 -> {
                (delegate as SourceFunction).invoke(value)
            }

            14 -> {
                (delegate as SourceFunction).invoke(value)
            }

            15 -> {
                (delegate as DispatchingFunction).invoke(value)
            }

            18 -> {
                (delegate as SourceFunction).invoke(value)
            }

            19 -> {
                (delegate as DispatchingFunction).invoke(value)
            }

            22 -> {
                (delegate as ResultMapper).invoke(value)
            }

            2 -> {
                (delegate as PurchaseResultHandler).invoke(value)
            }

            else -> {
                (delegate as DispatchingFunction).invoke(value)
            }
        }
    }

    override fun apply(t: Any): Any? {
        return when (discriminator) {
            1 -> {
                (delegate as SimpleFunction).invoke(t)
                EmptyCompletable.INSTANCE
            }

            16 -> {
                (delegate as CompletableFactory).invoke(t)
            }

            23 -> {
                (delegate as SimpleFunction).invoke(t)
                Absent.INSTANCE
            }

            28 -> {
                (delegate as SimpleFunction).invoke(t)
            }

            3 -> {
                (delegate as ResultMapper).invoke(t)
            }

            4 -> {
                (delegate as PurchaseResultHandler).invoke(t)
            }

            6 -> {
                (delegate as PurchaseResultHandler).invoke(t)
            }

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
