package app.velmetro;

import com.ironsource.u7;

import org.json.JSONObject;

/** Passes a JSON object to the bridge's controller, with the bridge as {@code z2}. */
public final class SendJsonWithListenerTask implements Runnable {

    public final JSONObject payload;
    public final u7 bridge;

    public SendJsonWithListenerTask(u7 bridge, JSONObject payload) {
        this.bridge = bridge;
        this.payload = payload;
    }

    @Override
    public void run() {
        // Same payload as SendJsonWithCallbackTask, but the bridge is cast to z2 instead of y2.
        bridge.a.a(payload, (com.ironsource.z2) bridge);
    }
}
