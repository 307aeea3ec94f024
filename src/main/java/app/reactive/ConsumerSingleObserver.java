/*
 * Sends the success value or the error to its consumer and holds the upstream Disposable. Either
 * terminal signal first sets the reference to DISPOSED, then runs the consumer. A consumer failure
 * goes to ErrorLogger.handle and then CrashReporter.onError, combined with the original error on
 * the error path.
 */
package app.reactive;

import app.crash.CrashReporter;
import app.disposables.Disposable;
import app.exceptions.ErrorLogger;
import app.functions.Consumer;
import app.helpers.DisposableHelper;
import app.observers.SingleObserver;

import io.reactivex.exceptions.CompositeException;

import java.util.concurrent.atomic.AtomicReference;

/** Single observer that forwards the success value and the error to consumers. */
public final class ConsumerSingleObserver extends AtomicReference<Object>
implements SingleObserver, Disposable {
	private static final long serialVersionUID = -7012088219455310787L;
	
	// constructor
	
	
	public final Consumer successConsumer;
	public final Consumer errorConsumer;
	
	
	public ConsumerSingleObserver(final Consumer success, final Consumer err) {
		this.successConsumer = success;
		this.errorConsumer = err;
	}
	
	
	@Override
	public final void onSubscribe(final Disposable node) {
		DisposableHelper.setOnce(this, node);
	}
	
	@Override
	public final void dispose() {
		DisposableHelper.dispose(this);
	}
	
	
	@Override
	public final void onError(final Throwable error) {
		// There is no disposed check, so a call after dispose still reaches the consumer.
		lazySet(DisposableHelper.DISPOSED);
		
		try {
			errorConsumer.accept(error);
			
		} catch (final Throwable exp) {
			ErrorLogger.handle(exp);
			CrashReporter.onError(new CompositeException(error, exp));
		}
	}
	
	@Override
	public final void onSuccess(final Object item) {
		lazySet(DisposableHelper.DISPOSED);
		
		try {
			successConsumer.accept(item);
			
		} catch (final Throwable exp) {
			ErrorLogger.handle(exp);
			CrashReporter.onError(exp);
		}
	}
}
