/*
 * Resuming wakes the parked waiter thread and ignores the value. A resume on the waiter thread
 * itself does not unpark.
 */
package app.coroutine

import context.JobContext
import java.util.concurrent.locks.LockSupport

class UnparkContinuation(
    owner: JobContext,
    val waiter: Thread,
    val state: EventLoop
) : AbstractCoroutine(owner, true) {
    override fun resume(value: Any?) {
        if (Thread.currentThread() != waiter) LockSupport.unpark(waiter)
    }
}
