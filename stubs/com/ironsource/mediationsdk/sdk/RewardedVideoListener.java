// Stand-in for the ironSource LevelPlay SDK's RewardedVideoListener.
package com.ironsource.mediationsdk.sdk;

/**
 * Declares only the started and ended callbacks of the SDK interface.
 */
public interface RewardedVideoListener {
    void onRewardedVideoAdStarted();

    void onRewardedVideoAdEnded();
}
