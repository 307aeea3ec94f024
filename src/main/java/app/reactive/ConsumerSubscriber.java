package app.reactive;

import app.crash.CrashReporter;
import app.disposables.Disposable;
import app.exceptions.ErrorLogger;
import app.functions.Action;
import app.functions.Consumer;
import app.helpers.DisposableHelper;
import app.observers.CompletableObserver;

import io.reactivex.exceptions.OnErrorNotImplementedException;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Completable observer that forwards completion to an {@link Action} and errors to a {@link Consumer}.
 * <p>Used as its own error consumer, it reports the error as not implemented.
 */
public final class ConsumerSubscriber extends AtomicReference implements CompletableObserver, Disposable, Consumer {
	private static final long serialVersionUID = -4361286194466301354L;
	
	// constructor
	
	
	public final Consumer errorConsumer;
	public final Action completeAction;
	
	
	public ConsumerSubscriber(final Consumer onError, final Action onComplete) {
		this.errorConsumer = onError;
		this.completeAction = onComplete;
	}
	
	
	/**
	 * Any error passed here is reported as not implemented. The object must be a Throwable, or the
	 * cast throws ClassCastException.
	 */
	@Override
	public final void accept(final Object errorObject) {
		final Throwable error = (Throwable) errorObject;
		CrashReporter.onError(new OnErrorNotImplementedException(error));
	}
	
	
	@Override
	public final void onComplete() {
		// The state becomes DISPOSED after the action whether it returned or threw. A failure is
		// logged and reported, never rethrown to the source.
		try {
			completeAction.run();
			
		} catch (final Throwable onCompleteError) {
			ErrorLogger.handle(onCompleteError);
			CrashReporter.onError(onCompleteError);
		}
		lazySet(DisposableHelper.DISPOSED);
	}
	
	@Override
	public final void onError(final Throwable error) {
		// Same as onComplete: a throwing error consumer is logged and reported, and the state
		// still becomes DISPOSED.
		try {
			errorConsumer.accept(error);
			
		} catch (final Throwable onErrorError) {
			ErrorLogger.handle(onErrorError);
			CrashReporter.onError(onErrorError);
		}
		lazySet(DisposableHelper.DISPOSED);
	}
	
	@Override
	public final void onSubscribe(final Disposable node) {
		DisposableHelper.setOnce(this, node);
	}
	
	@Override
	public final void dispose() {
		DisposableHelper.dispose(this);
	}
}
