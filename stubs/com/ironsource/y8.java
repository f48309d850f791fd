// Stand-in for the ironSource LevelPlay SDK's interstitial listener wrapper (obfuscated y8).
package com.ironsource;

import com.ironsource.mediationsdk.sdk.InterstitialListener;

public class y8 {
    public InterstitialListener b;
}
