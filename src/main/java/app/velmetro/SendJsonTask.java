/*
 * Runnable that hands the stored JSONObject to a(...) on the bridge's field a, so the call happens
 * only when some executor runs it.
 */
package app.velmetro;

import com.ironsource.u7;

import org.json.JSONObject;

/** Passes a JSON object to the bridge's controller. */
public final class SendJsonTask implements Runnable {

    public final JSONObject payload;
    public final u7 bridge;

    public SendJsonTask(u7 bridge, JSONObject payload) {
        this.bridge = bridge;
        this.payload = payload;
    }

    @Override
    public void run() {
        bridge.a.a(payload);
    }
}
