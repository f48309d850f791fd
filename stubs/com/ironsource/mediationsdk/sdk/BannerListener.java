// Stand-in for the ironSource LevelPlay SDK's BannerListener.
package com.ironsource.mediationsdk.sdk;

/**
 * Declares only one of the SDK listener's banner callbacks.
 */
public interface BannerListener {
    void onBannerAdLeftApplication();
}
