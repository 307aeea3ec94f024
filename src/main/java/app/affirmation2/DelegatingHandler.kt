package app.affirmation2

import app.util.NotificationEvent

/**
 * Adapts a Kotlin function to P6.c_2 (accept) and P6.d_2 (apply); caseIndex only fixes which
 * result type apply casts to.
 */
class DelegatingHandler(
    val delegate: Function1<Any, Any>,
    val caseIndex: Int
) : P6.c_2<Any>,
    P6.d_2<Any, Any> {
    /**
     * Every index calls the delegate the same way and discards its result.
     */
    override fun accept(p1: Any) {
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

    /**
     * The cast makes a delegate that returns the wrong type fail here, at the adapter, instead of
     * further down the chain; indexes not listed expect L6.o_2.
     */
    override fun apply(p1: Any): Any {
        return when (caseIndex) {
            2 -> {
                delegate(p1) as L6.a_2
            }
            5 -> {
                delegate(p1) as NotificationEvent
            }
            8 -> {
                delegate(p1) as L6.a_2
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
                delegate(p1) as L6.o_2
            }
            19 -> {
                delegate(p1) as List<*>
            }
            20 -> {
                delegate(p1) as L6.a_2
            }
            21 -> {
                delegate(p1) as L6.o_2
            }
            22 -> {
                delegate(p1) as L6.a_2
            }
            23 -> {
                delegate(p1) as L6.a_2
            }
            24 -> {
                delegate(p1) as String
            }
            25 -> {
                delegate(p1) as L6.a_2
            }
            26 -> {
                delegate(p1) as String
            }
            27 -> {
                delegate(p1) as L6.o_2
            }
            28 -> {
                delegate(p1) as L6.g_2
            }
            else -> {
                delegate(p1) as L6.o_2
            }
        }
    }
}
