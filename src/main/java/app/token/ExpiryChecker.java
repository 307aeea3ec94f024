/*
 * Checks whether a token record's expiry falls before the current time plus a fixed one-hour
 * margin, with all values in seconds.
 */
package app.token;

import android.text.TextUtils;

import app.cache.TokenRecord;
import app.storage.KeyValueStore;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public final class ExpiryChecker {
    public static ExpiryChecker instance;
    public final KeyValueStore store;
    public static final Pattern idPattern;
    /**
     * One hour in seconds, 3600.
     */
    public static final long maxAgeSeconds;

    public ExpiryChecker(KeyValueStore keyValueStore) {
        this.store = keyValueStore;
    }

    // Also true when the record has no token.
    public final boolean isFresh(TokenRecord tokenRecord) {
        if (TextUtils.isEmpty(tokenRecord.token)) {
            return true;
        }
        // Expiry is issue time plus lifetime, so it is in the same unit as those two fields.
        long j = tokenRecord.lifetime + tokenRecord.issuedAt;
        this.store.getClass();
        // Example: issuedAt 1000 and lifetime 3600 give 4600; with now at 2000 the limit is 5600,
        // and 4600 < 5600 returns true.
        return j < TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) + maxAgeSeconds;
    }

    static {
        maxAgeSeconds = TimeUnit.HOURS.toSeconds(1);
        idPattern = Pattern.compile("\\AA[\\w-]{38}\\z");
    }
}
