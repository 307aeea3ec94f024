/*
 * Holds the state of a suspended call into AuthFlowRunner.run: each resume stores the result,
 * marks the label and re-enters run with this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package auth.session

import flow.AuthFlowRunner
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class AuthSuspendContinuation(completion: Continuation<Any?>?) : ContinuationImpl(completion) {

    @JvmField
    public var result: Any? = null

    @JvmField
    public var label: Int = 0

    @JvmField
    public var savedContext: kotlin.jvm.internal.m_2? = null

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // Setting the sign bit keeps the low label bits. For example, label 1 becomes
        // Int.MIN_VALUE + 1.
        this.label = label or Int.MIN_VALUE
        return AuthFlowRunner.run(null, null, this)
    }
}
