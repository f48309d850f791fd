package app.velmetro;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Single-argument function that ignores the given Throwable.
 */
public final class NoOpErrorHandler extends Lambda implements Function1 {

    /**
     * A single shared instance works because the handler keeps no state.
     */
    public static final NoOpErrorHandler INSTANCE = new NoOpErrorHandler();

    public NoOpErrorHandler() {
        // The arity is 1 to match invoke's one argument.
        super(1);
    }


    public final void ignoreError(Throwable th) {

    }

    @Override
    public Object invoke(Object o) {
        // A non-Throwable argument throws ClassCastException. Otherwise the call always returns
        // Unit.INSTANCE.
        ignoreError((Throwable) o);
        return Unit.INSTANCE;
    }
}
