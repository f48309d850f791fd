/*
 * Runnable that reports a dismissed screen to the banner's listener in field c, not d, with the
 * given AdInfo or field a when it is null, and logs the call.
 */
package app.velmetro;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronLog;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;

import util.LogUtils;

/** Dispatches the LevelPlay banner screen dismissed callback. */
public final class BannerScreenDismissedTask implements Runnable {

    public final AdInfo adInfo;
    public final com.ironsource.f1_2 banner;

    public BannerScreenDismissedTask(com.ironsource.f1_2 banner, AdInfo adInfo) {
        this.banner = banner;
        this.adInfo = adInfo;
    }

    @Override
    public void run() {
        com.ironsource.f1_2 bannerInstance = this.banner;
        LevelPlayBannerListener listener = bannerInstance.c;
        // Nothing happens when c holds no listener.
        if (listener != null) {
            AdInfo info = adInfo != null ? adInfo : bannerInstance.a;
            listener.onAdScreenDismissed(info);
            // The log line applies the same fallback, so it names the AdInfo the listener
            // received.
            LogUtils.appendAndLog(new StringBuilder("onAdScreenDismissed() adInfo = "),
                    adInfo != null ? adInfo : bannerInstance.a, IronLog.CALLBACK);
        }
    }
}
