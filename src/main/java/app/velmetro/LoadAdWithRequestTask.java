package app.velmetro;

import com.ironsource.u7;

/** Passes two ids and a request to the bridge's controller, with the bridge as {@code z2}. */
public final class LoadAdWithRequestTask implements Runnable {

    public final String adUnitId;

    public final String instanceId;

    public final com.ironsource.j3 request;

    public final u7 bridge;

    /**
     * Both ids are stored as given and passed on in the same order: ad unit, then instance.
     */
    public LoadAdWithRequestTask(u7 bridge,
                                 String adUnitId,
                                 String instanceId,
                                 com.ironsource.j3 request) {

        this.bridge = bridge;
        this.adUnitId = adUnitId;
        this.instanceId = instanceId;
        this.request = request;
    }

    /**
     * The bridge must also be a z2, or the cast throws ClassCastException.
     */
    @Override
    public void run() {
        // delegates to bridge controller
        bridge.a.a(adUnitId, instanceId, request, (com.ironsource.z2) bridge);
    }
}
