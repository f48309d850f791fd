package app.velmetro;

import com.ironsource.u7;

import org.json.JSONObject;

/** Passes a JSON object to the bridge's controller, with the bridge as {@code y2}. */
public final class SendJsonWithCallbackTask implements Runnable {

    public final JSONObject payload;
    public final u7 bridge;

    public SendJsonWithCallbackTask(u7 bridge, JSONObject payload) {
        this.bridge = bridge;
        this.payload = payload;
    }

    @Override
    public void run() {
        // The bridge itself is passed as the y2 callback, so the cast throws ClassCastException if
        // it is not a y2.
        bridge.a.a(payload, (com.ironsource.y2) bridge);
    }
}
