/*
 * Stores its upstream Disposable, ignores completion apart from marking itself disposed, and
 * reports any error to CrashReporter.onError wrapped in OnErrorNotImplementedException. Both
 * terminal signals set the reference to DISPOSED first.
 */
package app.reactive;

import app.crash.CrashReporter;
import app.disposables.Disposable;
import app.helpers.DisposableHelper;
import app.observers.CompletableObserver;

import io.reactivex.exceptions.OnErrorNotImplementedException;

import java.util.concurrent.atomic.AtomicReference;

/** Implements {@link CompletableObserver} and {@link Disposable}. Simply receive and dispose. */
public final class EmptyCompletableObserver extends AtomicReference<Object> implements CompletableObserver, Disposable {
	private static final long serialVersionUID = -7545121636549663526L;
	
	// constructor
	
	
	public EmptyCompletableObserver() {
	}
	
	
	@Override
	public final void onSubscribe(final Disposable node) {
		DisposableHelper.setOnce(this, node);
	}
	
	@Override
	public final void onError(final Throwable error) {
		lazySet(DisposableHelper.DISPOSED);
		// Every error is reported, since there is no error consumer to hand it to.
		CrashReporter.onError(new OnErrorNotImplementedException(error));
	}
	
	@Override
	public final void onComplete() {
		lazySet(DisposableHelper.DISPOSED);
	}
	
	@Override
	public final void dispose() {
		DisposableHelper.dispose(this);
	}
}
