/*
 * Runnable that forwards a banner click to the listener in field d, passing the given AdInfo or
 * else field a, then logs the call.
 */
package app.velmetro;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronLog;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;

import util.LogUtils;

/**
 * Task that dispatches the LevelPlay banner onAdClicked callback.
 */
public final class BannerClickedTask implements Runnable {

    public final com.ironsource.f1_2 banner;

    public final AdInfo adInfo;

    public BannerClickedTask(com.ironsource.f1_2 banner, AdInfo adInfo) {
        this.banner = banner;
        this.adInfo = adInfo;
    }

    @Override
    public void run() {
        com.ironsource.f1_2 bannerInstance = banner;
        LevelPlayBannerListener listener = bannerInstance.d;

        // Without a listener in d the task does nothing, not even logging.
        if (listener != null) {
            // A null adInfo falls back to field a; the log line repeats the same choice.
            AdInfo info = adInfo != null ? adInfo : bannerInstance.a;
            listener.onAdClicked(info);
            LogUtils.appendAndLog(new StringBuilder("onAdClicked() adInfo = "),
                    adInfo != null ? adInfo : bannerInstance.a, IronLog.CALLBACK);
        }
    }
}
