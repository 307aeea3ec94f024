package app.tracking

import io.reactivex.disposables.Disposable

// Forwards a timer event to the step of the owner selected by [id].
internal class TimerTaskLambda(val owner: CountdownTimer, val id: Int) : Function1<Any?, Unit> {
    /**
     * Each id expects its own signal type: 0 subscribe, 1 timer success, others the subscriber.
     */
    override operator fun invoke(p1: Any?) {
        when (id) {
            0 -> owner.afterEach(p1 as Disposable)
            1 -> owner.afterFirstEach(p1 as Long)
            else -> owner.onEachTick(p1 as Long)
        }
    }
}
