/*
 * Represents billing client connection states as implementations of one interface: shared
 * singletons for connected and disconnected, and exception types for failures, so a failure can be
 * thrown or held as a state.
 */
package com.teltenor.up.domain.model;

import java.util.Objects;

public interface BillingClientConnectionState {

    final class Connected implements BillingClientConnectionState {
        public static final Connected INSTANCE = new Connected();
    }

    final class Disconnected implements BillingClientConnectionState {
        public static final Disconnected INSTANCE = new Disconnected();
    }

    final class ServerTimeout extends Exception implements BillingClientConnectionState {

        public ServerTimeout() {
            super("Server timeout");
        }

        /**
         * Ignores its argument and always sets a fixed message, which differs from the no-argument
         * constructor's.
         */
        public ServerTimeout(String str) {
            super("Connection script timeout");
        }
    }

    final class UnknownError extends Exception implements BillingClientConnectionState {
        public final IllegalStateException error;

        public UnknownError() {
            this(new IllegalStateException());
        }

        public UnknownError(IllegalStateException illegalStateException) {
            super();
            // A null argument throws NullPointerException, so error is never null.
            Objects.requireNonNull(illegalStateException, "error");
            this.error = illegalStateException;
        }
    }

    final class BillingUnavailable extends Exception implements BillingClientConnectionState {
        public BillingUnavailable(String str) {
            super(str);
            // The check follows super because super must come first, and a null message still
            // throws.
            Objects.requireNonNull(str, "message");
        }
    }
}
