package app.runtime;

import android.net.Uri;
import android.os.OutcomeReceiver;
import android.view.InputEvent;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CancellableContinuationImpl;

/**
 * Suspending attribution calls: each returns its answer, or the suspended marker and resumes c
 * later.
 */
public abstract class MeasurementRunner {
    public abstract Object registerSource(Uri uri, InputEvent event, Continuation c);

    public abstract Object registerTrigger(Uri uri, Continuation c);

    public abstract Object getStatus(Continuation c);

    /**
     * A platform receiver that resumes the pending call with the result or the error.
     */
    public static OutcomeReceiver receiverFor(CancellableContinuationImpl call) {
        // Hand each receiver to exactly one platform call, since the continuation can be resumed
        // only once.
        return new OutcomeReceiver() {
            @Override
            public void onResult(Object result) {
                call.resumeWith(result);
            }

            @Override
            public void onError(Throwable error) {
                // Wrapped as a failure so the suspended caller rethrows the error at its resume
                // point.
                call.resumeWith(ResultKt.createFailure(error));
            }
        };
    }
}
