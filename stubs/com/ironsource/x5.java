// Stand-in for the ironSource LevelPlay SDK's interstitial callback dispatcher (obfuscated x5).
package com.ironsource;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronLog;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;

public class x5 {
    public AdInfo a;
    public InterstitialListener b;
    public LevelPlayInterstitialListener c;
    public LevelPlayInterstitialListener d;

    /** Logs a callback of this dispatcher. */
    public static void b(x5 dispatcher, String message) {
        IronLog.CALLBACK.info(message);
    }
}
