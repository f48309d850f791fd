package app.velmetro;

import com.ironsource.u7;

import java.util.Map;

/** Passes a request and its params to the bridge's controller, with the bridge as {@code y2}. */
public final class SendRequestWithParamsTask implements Runnable {

    public final com.ironsource.j3 request;
    public final Map params;
    public final u7 bridge;

    public SendRequestWithParamsTask(u7 bridge, com.ironsource.j3 request, Map params) {
        this.bridge = bridge;
        this.request = request;
        this.params = params;
    }

    @Override
    public void run() {
        // The params map reference is passed as stored, and the bridge must also be a y2 or the
        // cast throws.
        bridge.a.a(request, params, (com.ironsource.y2) bridge);
    }
}
