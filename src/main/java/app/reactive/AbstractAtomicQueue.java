package app.reactive;

import app.fuseable.FusedQueue;

import java.util.concurrent.atomic.AtomicInteger;

/** Base for fused queues whose state lives in an AtomicInteger; offering values is not supported. */
public abstract class AbstractAtomicQueue extends AtomicInteger implements FusedQueue {
	private static final long serialVersionUID = -1001730202384742097L;
	
	/**
	 * Declared final, so no subclass can take values through offer; calling it always throws.
	 */
	@Override
	public final boolean offer(final Object value) {
		throw new UnsupportedOperationException("Should not be called");
	}
}
