/*
 * Runs an Action on completion and hands an error to a Consumer, storing the upstream Disposable
 * in itself. A failure thrown by either callback passes through Exceptions.throwIfFatal and then
 * to RxJavaPlugins.onError instead of propagating. The reference is set to DISPOSED only after the
 * callback returns. As a Consumer itself, accept wraps the given Throwable in
 * OnErrorNotImplementedException, so the object can serve as its own error consumer.
 */
package app.reactive;

import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.exceptions.OnErrorNotImplementedException;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Completable observer that forwards completion to an {@link Action} and errors to a {@link Consumer}.
 * <p>Used as its own error consumer, it reports the error as not implemented.
 */
public final class ConsumerSubscriber extends AtomicReference<Disposable> implements CompletableObserver, Disposable, Consumer {
	private static final long serialVersionUID = -4361286194466301354L;
	
	// constructor
	
	
	public final Consumer errorConsumer;
	public final Action completeAction;
	
	
	public ConsumerSubscriber(final Consumer onError, final Action onComplete) {
		this.errorConsumer = onError;
		this.completeAction = onComplete;
	}
	
	
	@Override
	public final void accept(final Object errorObject) {
		// The argument must be a Throwable; any other type fails with ClassCastException.
		final Throwable error = (Throwable) errorObject;
		RxJavaPlugins.onError(new OnErrorNotImplementedException(error));
	}
	
	
	@Override
	public final void onComplete() {
		try {
			completeAction.run();
			
		} catch (final Throwable onCompleteError) {
			Exceptions.throwIfFatal(onCompleteError);
			RxJavaPlugins.onError(onCompleteError);
		}
		// Set after the action, so isDisposed reports false while the action is still running.
		lazySet(DisposableHelper.DISPOSED);
	}
	
	@Override
	public final void onError(final Throwable error) {
		try {
			errorConsumer.accept(error);
			
		} catch (final Throwable onErrorError) {
			Exceptions.throwIfFatal(onErrorError);
			RxJavaPlugins.onError(onErrorError);
		}
		// Same order as onComplete: the consumer runs before the state becomes DISPOSED.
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

	@Override
	public final boolean isDisposed() {
		return get() == DisposableHelper.DISPOSED;
	}
}
