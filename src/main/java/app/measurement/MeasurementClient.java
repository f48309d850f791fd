package app.measurement;

import android.adservices.measurement.DeletionRequest;
import android.adservices.measurement.MeasurementManager;
import android.content.Context;
import android.net.Uri;
import android.os.OutcomeReceiver;
import android.view.InputEvent;

import app.callback.ResumeCallback;
import app.checks.NullChecks;
import app.result.Done;
import app.runtime.MessagePool;
import app.runtime.PendingCall;
import app.suspend.SuspendState;
import app.util.Helpers;

/**
 * {@link MessagePool} backed by the platform {@link MeasurementManager}.
 */
public final class MeasurementClient extends MessagePool{
    public final MeasurementManager manager;

    /**
     * Throws if the platform has no measurement service.
     */
    public MeasurementClient(Context context){
        Object systemService = context.getSystemService(MeasurementManager.class);
        NullChecks.requireValue(systemService,
                "context.getSystemService\u2026:class.java\n            )"
        );
        this.manager = (MeasurementManager) systemService;  
    }

    /**
     * Not supported: always throws.
     */
    public Object deleteRegistrations(DeletionParams request, ResumeCallback c) {

        PendingCall cancellable = new PendingCall(Helpers.intercept(c));
        cancellable.prepare();
        throwDeletionUnsupported();
        throw null;
    }

    public static void throwDeletionUnsupported() {
        DeletionRequest.Builder builder;
        builder = new DeletionRequest.Builder();
        throw null;
    }

    /**
     * Not supported: always throws.
     */
    public Object runDeletion(TileHand request, ResumeCallback c) {

        PendingCall call = new PendingCall(Helpers.intercept(c));
        call.prepare();
        throwTriggerUnsupported();
        throw null;
    }

    public static void throwTriggerUnsupported() {
        throw null;
    }

    /**
     * Not supported: always throws.
     */
    public Object insertRecords(RecordParams request, ResumeCallback c) {
        PendingCall call = new PendingCall(Helpers.intercept(c));
        call.prepare();

        throwStatusUnsupported();
        throw null;
    }

    public static void throwStatusUnsupported() {
        throw null;
    }

    /**
     * Registers the source through the platform manager. If the call has not finished, the
     * suspended marker is returned and the callback resumes later; otherwise Done is returned.
     */
    @Override
    public Object registerSource(Uri uri, InputEvent event, ResumeCallback c) {
        PendingCall call = new PendingCall(Helpers.intercept(c));
        call.prepare();
        Group group = new Group(4);
        OutcomeReceiver receiver = MessagePool.receiverFor(call);
        MeasurementManager measurementManager = manager;
        measurementManager.registerSource(uri, event, group, receiver);
        Object result = call.getResult();
        SuspendState suspended = SuspendState.COROUTINE_SUSPENDED;
        if (result == suspended) {
            Helpers.probeSuspended(c);
        }
        if (result == suspended) {
            return result;
        }
        return Done.instance;

    }

    /**
     * Same flow as registerSource, for a trigger.
     */
    @Override
    public Object registerTrigger(Uri uri, ResumeCallback c) {
        PendingCall call = new PendingCall(Helpers.intercept(c));
        call.prepare();
        Group group = new Group(1);
        OutcomeReceiver receiver = MessagePool.receiverFor(call);
        MeasurementManager measurementManager = manager;
        measurementManager.registerTrigger(uri, group, receiver);
        Object result = call.getResult();
        SuspendState suspended = SuspendState.COROUTINE_SUSPENDED;
        if (result == suspended) {
            Helpers.probeSuspended(c);
        }
        if (result == suspended) {
            return result;
        }
        return Done.instance;
    }

    /**
     * Unlike the register calls, the status result itself is returned once it is ready.
     */
    @Override
    public Object getStatus(ResumeCallback c) {
        PendingCall call = new PendingCall(Helpers.intercept(c));
        call.prepare();
        Group group = new Group(0);
        OutcomeReceiver receiver = MessagePool.receiverFor(call);
        MeasurementManager manager = this.manager;
        manager.getMeasurementApiStatus(group, receiver);
        Object result = call.getResult();
        SuspendState suspended = SuspendState.COROUTINE_SUSPENDED;
        if (result == suspended) {
            Helpers.probeSuspended(c);
        }

        return result;
    }
}
