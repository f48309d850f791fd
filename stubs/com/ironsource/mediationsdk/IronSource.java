// Stand-in for the ironSource LevelPlay SDK's IronSource entry point: one test interstitial.
package com.ironsource.mediationsdk;

import android.app.Activity;

public final class IronSource {
    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL, BANNER, NATIVE_AD }

    private static String appKey;
    private static boolean interstitialReady;

    private IronSource() {
    }

    public static synchronized void init(Activity activity, String key, AD_UNIT... adUnits) {
        appKey = key;
    }

    /** Loads the test interstitial; without an app key there is nothing to load. */
    public static synchronized void loadInterstitial() {
        // Ready at once, unlike the real SDK's asynchronous load.
        interstitialReady = appKey != null && !appKey.isEmpty();
    }

    public static synchronized boolean isInterstitialReady() {
        return interstitialReady;
    }

    /** Shows the loaded test interstitial once; it must be loaded again afterwards. */
    public static synchronized void showInterstitial() {
        interstitialReady = false;
    }
}
