// Stand-in for the ironSource LevelPlay SDK's LevelPlayRewardedVideoBaseListener.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.model.Placement;

/**
 * Declares only the reward callback of the SDK interface.
 */
public interface LevelPlayRewardedVideoBaseListener {
    void onAdRewarded(Placement placement, AdInfo adInfo);
}
