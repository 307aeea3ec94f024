/*
 * Passes each item to one consumer and a terminal error to another, holding the upstream
 * Disposable in itself. If the item consumer throws, the upstream is disposed and the failure goes
 * through onError. After onError or onComplete the reference is DISPOSED, so later items are
 * dropped and a second error goes to RxJavaPlugins.onError.
 */
package app.reactive;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.functions.Functions;
import io.reactivex.plugins.RxJavaPlugins;

import io.reactivex.exceptions.CompositeException;

import java.util.concurrent.atomic.AtomicReference;

/** Observer that forwards items and errors to consumers. */
public final class ConsumerPair extends AtomicReference<Disposable> implements Observer, Disposable {
	private static final long serialVersionUID = -7251123623727029452L;
	
	// constructor
	
	
	public final Consumer onNextConsumer;
	public final Consumer onErrorConsumer;
	public final Action onCompleteAction;
	public final Consumer<? super Disposable> onSubscribeConsumer;
	
	
	/**
	 * Completion action and subscribe consumer are fixed to the Functions no-op defaults.
	 */
	public ConsumerPair(final Consumer onNext, final Consumer onError) {
		this.onNextConsumer = onNext;
		this.onErrorConsumer = onError;
		this.onCompleteAction = Functions.EMPTY_ACTION;
		this.onSubscribeConsumer = Functions.emptyConsumer();
	}
	
	
	// impl - Observer, Disposable
	
	
	@Override
	public final void onSubscribe(final Disposable node) {
		// Only the first upstream passes setOnce; the subscribe step runs just then.
		if (DisposableHelper.setOnce(this, node)) {
			try {
				onSubscribeConsumer.getClass();
				
			} catch (final Throwable thr) {
				Exceptions.throwIfFatal(thr);
				node.dispose();
				onError(thr);
			}
		}
	}
	
	@Override
	public final void dispose() {
		DisposableHelper.dispose(this);
	}
	
	
	// impl - Observer signals
	
	
	@Override
	public final void onNext(final Object t) {
		if (!isDisposed()) {
			try {
				onNextConsumer.accept(t);
				
			} catch (final Throwable thr) {
				Exceptions.throwIfFatal(thr);
				((Disposable) get()).dispose();
				onError(thr);
			}
		}
	}
	
	@Override
	public final void onError(final Throwable sourceThr) {
		if (!isDisposed()) {
			// Marked disposed before the consumer runs, so a re-entrant signal sees the observer
			// as finished.
			lazySet(DisposableHelper.DISPOSED);
			
			try {
				onErrorConsumer.accept(sourceThr);
				
			} catch (final Throwable thr) {
				Exceptions.throwIfFatal(thr);
				// The original error and the consumer's failure are reported together.
				RxJavaPlugins.onError(new CompositeException(sourceThr, thr));
			}
			
		} else {
			// Errors after termination or disposal go to the global handler.
			RxJavaPlugins.onError(sourceThr);
		}
	}
	
	@Override
	public final void onComplete() {
		if (!isDisposed()) {
			lazySet(DisposableHelper.DISPOSED);
			
			try {
				onCompleteAction.getClass();
				
			} catch (final Throwable thr) {
				Exceptions.throwIfFatal(thr);
				RxJavaPlugins.onError(thr);
			}
		}
	}
	
	
	public final boolean isDisposed() {
		return get() == DisposableHelper.DISPOSED;
	}
}
