/*
 * Contract for deciding whether a failure may be retried and whether a token record is valid.
 */
package app.token;

import app.cache.TokenRecord;

public interface RetryPolicy {
    boolean isRetryable(Exception exc);

    boolean isValid(TokenRecord tokenRecord);
}
