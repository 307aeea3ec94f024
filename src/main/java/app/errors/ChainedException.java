package app.errors;

/** Checked exception carrying a message and the Throwable that caused it. */
public final class ChainedException extends Exception {
	/**
	 * @param message Full message content.
	 * @param r Original Throwable-instance.
	 */
	public ChainedException(final String message, final Throwable r) {
		// Keeps r as the cause, so stack traces show both the message and the original failure.
		super(message, r);
	}
}
