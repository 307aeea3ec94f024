/*
 * Steps through a QueueState's items on a one-shot Single timer, waiting each item's time before
 * moving on and passing the current item to the callback. On every run, the subscribe hook calls
 * afterEach, success calls afterFirstEach, and the result calls onEachTick. Because onEachTick
 * calls scheduleTick again, the chain keeps going by itself. Item state is read and changed under
 * the lock.
 */
package app.tracking

import java.util.concurrent.TimeUnit

import app.affirmation3.QueueState
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import timber.log.Timber

class CountdownTimer(
    private val backgroundScheduler: Scheduler,
    private val callback: (QueueState) -> Unit,
    private val onFinished: () -> Unit,
) {
    private var currentItem: QueueState? = null
    private var lastTickTime = 0L
    private var elapsedOffset = 0L
    private val lock = Object()
    private var subscription: Disposable? = null
    /**
     * The first afterEach clears this, so the start-up delivery happens once.
     */
    private var running = true

    // Delivers the current item and schedules the wait for the next one.
    internal fun onEachTick(@Suppress("UNUSED_PARAMETER") elapsed: Long) {
        synchronized(lock) {
            currentItem?.let { callback(it) }
        }
        scheduleTick()
    }

    // Moves to the next item, wrapping to the first one after the last.
    internal fun afterFirstEach(@Suppress("UNUSED_PARAMETER") elapsed: Long) {
        synchronized(lock) {
            currentItem = currentItem?.let {
                // After the last item, onFinished runs and the index wraps, so index 2 of 3 items
                // becomes 0.
                val next = if (it.index + 1 >= it.items.size) {
                    onFinished()
                    0
                } else it.index + 1

                QueueState(it.title, it.startTime, next, it.items, it.uri)
            }
            // A new item starts with no time already spent on it.
            elapsedOffset = 0
            lastTickTime = System.currentTimeMillis()
        }
    }

    // Delivers the current item once, on the first subscription.
    internal fun afterEach(@Suppress("UNUSED_PARAMETER") disposable: Disposable) {
        if (running) {
            running = false
            synchronized(lock) {
                currentItem?.let { callback(it) }
            }
        }
    }

    fun scheduleTick() {
        // Disposing the previous subscription leaves at most one timer live.
        subscription?.dispose()

        val item = currentItem
        // An item with time 3000 and an offset of 500 waits 2500 ms; with no item the wait is 0,
        // and a negative result is raised to 0 below.
        val waitUntil = (if (item != null) item.items[item.index].time else 0L) - elapsedOffset
        val fixedWaitUntil = if (waitUntil < 0) 0L else waitUntil

        val future =
            Single.timer(fixedWaitUntil, TimeUnit.MILLISECONDS, backgroundScheduler)
                .doOnSubscribe(TimerTaskLambda(this, 0))
                .doOnSuccess(TimerTaskLambda(this, 1))
                .observeOn(backgroundScheduler)
                .subscribe(TimerTaskLambda(this, 2), Timber::e)

        subscription = future
    }
}
