/*
 * Runnable that reports leaving the application to the banner's listener in field d with the given
 * AdInfo, or field a when that is null, then logs the call.
 */
package app.velmetro;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronLog;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;

import util.LogUtils;

/**
 * Task that dispatches the LevelPlay left-application callback.
 */
public final class BannerLeftApplicationTask implements Runnable {

    public final com.ironsource.f1_2 banner;

    public final AdInfo adInfo;

    public BannerLeftApplicationTask(com.ironsource.f1_2 banner, AdInfo adInfo) {
        this.banner = banner;
        this.adInfo = adInfo;
    }

    @Override
    public void run() {
        com.ironsource.f1_2 bannerInstance = banner;
        LevelPlayBannerListener listener = bannerInstance.d;

        // If d is null nothing is called or logged.
        if (listener != null) {
            AdInfo info = adInfo != null ? adInfo : bannerInstance.a;
            listener.onAdLeftApplication(info);
            // The log repeats the null fallback, so it records the same AdInfo the listener got.
            LogUtils.appendAndLog(new StringBuilder("onAdLeftApplication() adInfo = "),
                    adInfo != null ? adInfo : bannerInstance.a, IronLog.CALLBACK);
        }
    }
}
