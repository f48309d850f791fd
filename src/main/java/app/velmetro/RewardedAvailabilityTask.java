/*
 * Runnable that tells the listener in field c of the va whether a rewarded ad is available,
 * choosing onAdAvailable or onAdUnavailable by the stored flag, and logs which one ran.
 */
package app.velmetro;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronLog;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoBaseListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;
import com.ironsource.va;

import util.LogUtils;

/**
 * Task that dispatches availability callbacks.
 */
public final class RewardedAvailabilityTask implements Runnable {

    public final va rewardedVideo;

    public final boolean available;

    public final AdInfo adInfo;

    public RewardedAvailabilityTask(va rewardedVideo, boolean available, AdInfo adInfo) {
        this.rewardedVideo = rewardedVideo;
        this.available = available;
        this.adInfo = adInfo;
    }

    @Override
    public void run() {
        va rvInstance = rewardedVideo;
        LevelPlayRewardedVideoBaseListener listener = rvInstance.c;

        // With no listener in c neither branch runs; otherwise both branches cast it to
        // LevelPlayRewardedVideoListener.
        if (listener != null) {
            // Only the available branch uses AdInfo, taking the given one or field a when it is
            // null; the unavailable call takes no argument.
            if (available) {
                AdInfo info = adInfo != null ? adInfo : rvInstance.a;
                ((LevelPlayRewardedVideoListener) listener).onAdAvailable(info);
                LogUtils.appendAndLog(new StringBuilder("onAdAvailable() adInfo = "),
                        adInfo != null ? adInfo : rvInstance.a, IronLog.CALLBACK);
            } else {
                ((LevelPlayRewardedVideoListener) listener).onAdUnavailable();
                IronLog.CALLBACK.info("onAdUnavailable()");
            }
        }
    }
}
