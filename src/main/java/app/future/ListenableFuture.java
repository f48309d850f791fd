package app.future;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * A {@link Future} that accepts listeners to run when it completes.
 */
public interface ListenableFuture extends Future
{
    /**
     * Adds a listener to run on the given executor once the future completes.
     *
     * @param listener the runnable to execute
     * @param e the executor to run the listener on
     */
    void addListener(Runnable listener, Executor e);
}
