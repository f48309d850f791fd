/*
 * Runnable that reports a closed interstitial to the listener in field d of the x5, passing the
 * given AdInfo or field a when it is null, then logs the call.
 */
package app.velmetro;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronLog;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;

import util.LogUtils;

/**
 * Task that dispatches the LevelPlay interstitial ad-closed callback
 * to the registered listener.
 */
public final class InterstitialClosedTask implements Runnable {

    public final com.ironsource.x5 interstitial;

    public final AdInfo adInfo;

    public InterstitialClosedTask(com.ironsource.x5 interstitial, AdInfo adInfo) {
        this.interstitial = interstitial;
        this.adInfo = adInfo;
    }

    @Override
    public void run() {
        com.ironsource.x5 interstitialInstance = interstitial;
        LevelPlayInterstitialListener listener = interstitialInstance.d;

        // With no listener in d the task neither calls nor logs.
        if (listener != null) {
            // Use provided ad info or fallback to stored one
            AdInfo info = adInfo != null ? adInfo : interstitialInstance.a;
            listener.onAdClosed(info);
            // The log recomputes the same fallback, so it records the AdInfo passed to onAdClosed.
            LogUtils.appendAndLog(new StringBuilder("onAdClosed() adInfo = "),
                    adInfo != null ? adInfo : interstitialInstance.a, IronLog.CALLBACK);
        }
    }
}
