package app.reactive;

import app.observers.Observer;

/** Holds a single value for the downstream observer and hands it out through the fused-queue methods. */
public abstract class BasicFuseableObserver extends AbstractAtomicQueue {
	private static final long serialVersionUID = -5502432239815349361L;
	
	public final Observer downstream;
	public Object value;
	
	
	// constructor
	
	
	public BasicFuseableObserver(final Observer downstream) {
		this.downstream = downstream;
	}
	
	
	// impl - FusedQueue
	
	
	@Override
	public final boolean isEmpty() {
		// Only state 16 holds a value; every other state, including 8 and 32, reads as empty.
		return get() != 16;
	}
	
	@Override
	public final void clear() {
		lazySet(32);
		value = null;
	}
	
	@Override
	public final Object poll() {
		// Taking the value clears the field and moves to 32, so a second poll returns null.
		if (get() == 16) {
			final Object result = value;
			value = null;
			lazySet(32);
			return result;
		}
		return null;
	}
	
	@Override
	public final int requestFusion() {
		lazySet(8);
		return 2;
	}
}
