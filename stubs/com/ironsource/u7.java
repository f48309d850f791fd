// Stand-in for the ironSource LevelPlay SDK's controller bridge (obfuscated u7).
package com.ironsource;

import java.util.Map;

import org.json.JSONObject;

public class u7 implements y2, z2 {
    /** The controller the bridge's tasks talk to. */
    public interface Controller {
        void a(JSONObject message);

        void a(JSONObject message, y2 callback);

        void a(JSONObject message, z2 listener);

        void a(j3 request, Map params, y2 callback);

        void a(String adUnitId, String instanceId, j3 request, z2 listener);
    }

    public Controller a;

    public u7(Controller controller) {
        this.a = controller;
    }
}
