/*
 * Runnable that reports a closed interstitial to the listener in field c of the x5, where
 * InterstitialClosedTask reads d, passing the given AdInfo or field a when null, then logs.
 */
package app.velmetro;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronLog;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;

import util.LogUtils;

/**
 * Task that dispatches the LevelPlay closed callback to the second listener.
 */
public final class SecondaryInterstitialClosedTask implements Runnable {

    public final com.ironsource.x5 interstitial;

    public final AdInfo adInfo;

    public SecondaryInterstitialClosedTask(com.ironsource.x5 interstitial, AdInfo adInfo) {
        this.interstitial = interstitial;
        this.adInfo = adInfo;
    }

    @Override
    public void run() {
        com.ironsource.x5 interstitialInstance = interstitial;
        LevelPlayInterstitialListener listener = interstitialInstance.c;

        // With c null nothing is called or logged.
        if (listener != null) {
            AdInfo info = adInfo != null ? adInfo : interstitialInstance.a;
            listener.onAdClosed(info);
            // The log repeats the fallback, so it shows the AdInfo onAdClosed received.
            LogUtils.appendAndLog(new StringBuilder("onAdClosed() adInfo = "),
                    adInfo != null ? adInfo : interstitialInstance.a, IronLog.CALLBACK);
        }
    }
}
