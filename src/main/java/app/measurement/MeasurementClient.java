/*
 * Adapts the platform MeasurementManager's callback methods to Kotlin suspend-style calls. Each
 * supported call wraps the caller's continuation in a cancellable continuation and hands the
 * platform a receiver built from it by MeasurementRunner.receiverFor, together with a Group as the
 * executor. It then returns either the suspended marker, leaving the receiver to resume the caller
 * later, or the finished result. The deletion and web registration methods set up the same
 * continuation but then throw instead of calling the platform.
 */
package app.measurement;

import android.adservices.measurement.DeletionRequest;
import android.adservices.measurement.MeasurementManager;
import android.adservices.measurement.WebSourceRegistrationRequest;
import android.adservices.measurement.WebTriggerRegistrationRequest;
import android.content.Context;
import android.net.Uri;
import android.os.OutcomeReceiver;
import android.view.InputEvent;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import app.runtime.MeasurementRunner;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugProbesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CancellableContinuationImpl;

/**
 * {@link MeasurementRunner} backed by the platform {@link MeasurementManager}.
 */
public final class MeasurementClient extends MeasurementRunner{
    public final MeasurementManager manager;

    public MeasurementClient(Context context){
        // getSystemService returns null where the measurement service is absent, and the check
        // makes construction fail there rather than on a later call.
        Object systemService = context.getSystemService(MeasurementManager.class);
        Intrinsics.checkNotNullExpressionValue(systemService,
                "context.getSystemService\u2026:class.java\n            )"
        );
        this.manager = (MeasurementManager) systemService;  
    }

    /**
     * Not supported: always throws.
     */
    public Object deleteRegistrations(DeletionRequest request, Continuation c) {

        // The continuation is set up before the throw, so the caller is never resumed through it.
        CancellableContinuationImpl cancellable = new CancellableContinuationImpl(IntrinsicsKt.intercepted(c), 1);
        cancellable.initCancellability();
        throwDeletionUnsupported();
        throw null;
    }

    /**
     * Never returns normally, so the throw after each call to it is never reached.
     */
    public static void throwDeletionUnsupported() {
        DeletionRequest.Builder builder;
        builder = new DeletionRequest.Builder();
        throw null;
    }

    /**
     * Not supported: always throws.
     */
    public Object registerWebSource(WebSourceRegistrationRequest request, Continuation c) {

        CancellableContinuationImpl call = new CancellableContinuationImpl(IntrinsicsKt.intercepted(c), 1);
        call.initCancellability();
        throwWebSourceUnsupported();
        throw null;
    }

    public static void throwWebSourceUnsupported() {
        throw null;
    }

    /**
     * Not supported: always throws.
     */
    public Object registerWebTrigger(WebTriggerRegistrationRequest request, Continuation c) {
        CancellableContinuationImpl call = new CancellableContinuationImpl(IntrinsicsKt.intercepted(c), 1);
        call.initCancellability();

        throwWebTriggerUnsupported();
        throw null;
    }

    public static void throwWebTriggerUnsupported() {
        throw null;
    }

    /**
     * Registers the source through the platform manager. If the call has not finished, the
     * suspended marker is returned and the callback resumes later; otherwise Unit.INSTANCE is
     * returned.
     */
    @Override
    public Object registerSource(Uri uri, InputEvent event, Continuation c) {
        CancellableContinuationImpl call = new CancellableContinuationImpl(IntrinsicsKt.intercepted(c), 1);
        call.initCancellability();
        // Group is passed where the platform expects the Executor that runs the receiver.
        Group group = new Group(4);
        OutcomeReceiver receiver = MeasurementRunner.receiverFor(call);
        MeasurementManager measurementManager = manager;
        measurementManager.registerSource(uri, event, group, receiver);
        // getResult yields the suspended marker when the platform has not answered yet; the probe
        // only informs coroutine debugging.
        Object result = call.getResult();
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        if (result == suspended) {
            DebugProbesKt.probeCoroutineSuspended(c);
        }
        if (result == suspended) {
            return result;
        }
        // Any completed result is replaced by Unit, so registration yields no value to the caller.
        return Unit.INSTANCE;

    }

    /**
     * Same flow as registerSource, without an input event.
     */
    @Override
    public Object registerTrigger(Uri uri, Continuation c) {
        CancellableContinuationImpl call = new CancellableContinuationImpl(IntrinsicsKt.intercepted(c), 1);
        call.initCancellability();
        Group group = new Group(1);
        OutcomeReceiver receiver = MeasurementRunner.receiverFor(call);
        MeasurementManager measurementManager = manager;
        measurementManager.registerTrigger(uri, group, receiver);
        Object result = call.getResult();
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        if (result == suspended) {
            DebugProbesKt.probeCoroutineSuspended(c);
        }
        if (result == suspended) {
            return result;
        }
        return Unit.INSTANCE;
    }

    @Override
    public Object getStatus(Continuation c) {
        CancellableContinuationImpl call = new CancellableContinuationImpl(IntrinsicsKt.intercepted(c), 1);
        call.initCancellability();
        Group group = new Group(0);
        OutcomeReceiver receiver = MeasurementRunner.receiverFor(call);
        MeasurementManager manager = this.manager;
        manager.getMeasurementApiStatus(group, receiver);
        Object result = call.getResult();
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        if (result == suspended) {
            DebugProbesKt.probeCoroutineSuspended(c);
        }

        // Unlike the registration calls, the delivered value itself is returned, so the caller
        // gets the API status when the call completes without suspending.
        return result;
    }
}
