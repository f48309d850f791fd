// Stand-in for the ironSource LevelPlay SDK's LevelPlayInterstitialListener.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;

/**
 * Declares only the close callback of the SDK interface.
 */
public interface LevelPlayInterstitialListener {
    void onAdClosed(AdInfo adInfo);
}
