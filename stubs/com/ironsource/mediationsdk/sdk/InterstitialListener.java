// Stand-in for the ironSource LevelPlay SDK's InterstitialListener.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;

/**
 * Unlike the SDK's InterstitialListener, this stub has no ad-ready or load-failed callbacks.
 */
public interface InterstitialListener {
    void onInterstitialAdOpened();

    void onInterstitialAdClosed();

    void onInterstitialAdShowSucceeded();

    void onInterstitialAdShowFailed(IronSourceError error);

    void onInterstitialAdClicked();
}
