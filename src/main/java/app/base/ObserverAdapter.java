/*
 * Adapts a LiveData Observer to a Kotlin one-argument function. Non-null values go to the
 * observer, null values are dropped, and Unit is always returned. All three mode branches run the
 * same code.
 */
package app.base;

import androidx.lifecycle.Observer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ObserverAdapter implements Function1 {
    public final int mode;
    public final Observer observer;

    public ObserverAdapter(Observer observer, int i) {
        this.mode = i;
        this.observer = observer;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                // Because of this check, the observer is never called with null.
                if (obj != null) {
                    this.observer.onChanged(obj);
                }
                return Unit.INSTANCE;
            case 1:
                if (obj != null) {
                    this.observer.onChanged(obj);
                }
                return Unit.INSTANCE;
            default:
                if (obj != null) {
                    this.observer.onChanged(obj);
                }
                return Unit.INSTANCE;
        }
    }
}
