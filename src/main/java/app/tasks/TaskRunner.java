/*
 * Lets Java callers wait on, cancel or listen to a coroutine's Deferred as a ListenableFuture. A
 * latch opened by a completion handler lets both get methods block until the Deferred finishes.
 * result then rethrows a cancellation as is and wraps any other failure in an ExecutionException.
 */
package app.tasks;

import app.future.ListenableFuture;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import kotlin.Unit;
import kotlinx.coroutines.Deferred;

/**
 * Exposes a running coroutine's {@link Deferred} as a {@link ListenableFuture}.
 */
public final class TaskRunner {
    private TaskRunner() {
    }

    public static ListenableFuture asFuture(Deferred deferred) {
        // Opened once, by the completion handler registered just below, and awaited by both get
        // methods.
        CountDownLatch done = new CountDownLatch(1);
        deferred.invokeOnCompletion(cause -> {
            done.countDown();
            return Unit.INSTANCE;
        });
        return new ListenableFuture() {
            @Override
            public void addListener(Runnable listener, Executor e) {
                // Each listener gets its own completion handler and is handed to the given
                // executor once the Deferred finishes.
                deferred.invokeOnCompletion(cause -> {
                    e.execute(listener);
                    return Unit.INSTANCE;
                });
            }

            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                // A finished Deferred cannot be cancelled, so this returns false; otherwise it
                // requests cancellation and reports true at once.
                if (deferred.isCompleted()) {
                    return false;
                }
                deferred.cancel((CancellationException) null);
                return true;
            }

            @Override
            public boolean isCancelled() {
                return deferred.isCancelled();
            }

            @Override
            public boolean isDone() {
                return deferred.isCompleted();
            }

            @Override
            public Object get() throws InterruptedException, ExecutionException {
                done.await();
                return result();
            }

            @Override
            public Object get(long timeout, TimeUnit unit)
                    throws InterruptedException, ExecutionException, TimeoutException {
                // await with a timeout returns false when the Deferred has not finished in time.
                if (!done.await(timeout, unit)) {
                    throw new TimeoutException();
                }
                return result();
            }

            private Object result() throws ExecutionException {
                Throwable error = deferred.getCompletionExceptionOrNull();
                // A cancelled Deferred ends with a CancellationException, which is rethrown
                // unwrapped, as Future callers expect.
                if (error instanceof CancellationException) {
                    throw (CancellationException) error;
                } else if (error != null) {
                    throw new ExecutionException(error);
                }
                return deferred.getCompleted();
            }
        };
    }
}
