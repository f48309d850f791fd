// Stand-in for the ironSource LevelPlay SDK's LevelPlayBannerListener.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;

/**
 * Leaves out the SDK's load and screen-presented callbacks.
 */
public interface LevelPlayBannerListener {
    void onAdClicked(AdInfo adInfo);

    void onAdLeftApplication(AdInfo adInfo);

    void onAdScreenDismissed(AdInfo adInfo);
}
