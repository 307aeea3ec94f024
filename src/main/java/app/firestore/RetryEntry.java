/*
 * Holds the state of one retry: the callback and strategy with fixed initial and maximum delays, a
 * current delay that starts at the initial delay, an attempt count from zero, the creation time in
 * wall-clock milliseconds and a session that starts null.
 */
package app.firestore;

import android.support.v4.media.session.x_2;

import java.util.Date;

public final class RetryEntry {
    public final RetryCallback callback;
    public final RetryStrategy strategy;
    public final long initialDelay;
    public final long maxDelay;

    public x_2 session;
    public long currentDelay;
    public long attempts;
    public long createdAt;

    public RetryEntry(RetryCallback callback, RetryStrategy strategy, long initialDelay, long maxDelay) {
        this.callback = callback;
        this.strategy = strategy;
        this.initialDelay = initialDelay;
        this.maxDelay = maxDelay;
        currentDelay = initialDelay;
        createdAt = (new Date()).getTime();
        attempts = 0L;
    }
}
