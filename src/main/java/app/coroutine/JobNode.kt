/*
 * Lets a node attached to a JobSupport detach itself using lock-free compare-and-set steps.
 * dispose reads the job's shared state and acts on it. If this node is the job's only state, that
 * state is swapped for CoroutineUtils.EMPTY_ACTIVE. If the state holds a list, this node's next
 * link is swapped for a RemovedMarker, and the successor's prev link is repaired. The job field
 * must be set before dispose, getParent or toString runs.
 */
package app.coroutine

import lockfree.LinkedListNode
import lockfree.RemovedMarker

abstract class JobNode : LinkedListNode(), DisposableHandle, Incomplete {
    lateinit var job: JobSupport
    final override val list: NoOpState? get() = null

    // Detaches this node: either clears it as the job's single state or unlinks it from the node list.
    final override fun dispose() {
        val support = job
        while (true) {
            val state = JobSupport.STATE.get(support)
            if (state !is JobNode) {
                if (state is Incomplete && state.list != null) {
                    while (true) {
                        val next = LinkedListNode.NEXT.get(this)
                        // A marker here means this node is already removed, and a link to itself
                        // also ends the attempt.
                        if (next is RemovedMarker) return
                        if (next === this) return
                        val node = next as LinkedListNode
                        // This reuses the successor's stored marker and creates one only when none
                        // is stored yet.
                        var removed = LinkedListNode.REMOVED_REF.get(node) as RemovedMarker?
                        if (removed == null) {
                            removed = RemovedMarker(node)
                            LinkedListNode.REMOVED_REF.set(node, removed)
                        }
                        // The swap is retried while next is unchanged. If next has changed, the
                        // outer loop reads it again.
                        do {
                            if (LinkedListNode.NEXT.compareAndSet(this, next, removed)) {
                                node.repairPrev()
                                return
                            }
                        } while (LinkedListNode.NEXT.get(this) === next)
                    }
                }
                return
            }
            // When the state is a different single node, this node is not attached, so nothing
            // changes.
            if (state !== this) return
            val empty = CoroutineUtils.EMPTY_ACTIVE
            do {
                if (JobSupport.STATE.compareAndSet(support, state, empty)) return
            } while (JobSupport.STATE.get(support) === state)
        }
    }

    abstract fun onCancelled(cause: Throwable?)
    abstract val isCancelling: Boolean
    final override val isActive: Boolean get() = true
    open fun getParent(): Job = job
    final override fun toString() = "${this::class.java.simpleName}@${CoroutineUtils.hexAddress(this)}[job@${CoroutineUtils.hexAddress(job)}]"
}
