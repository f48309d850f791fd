/*
 * Runnable that reports a granted reward to the listener in field d of the va, passing the
 * placement and the given AdInfo, or field a when that is null, then logs both.
 */
package app.velmetro;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronLog;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoBaseListener;
import com.ironsource.va;

import util.LogUtils;

/**
 * Task that dispatches the on-reward-granted callback to the registered listener.
 */
public final class RewardGrantedTask implements Runnable {

    public final va rewardedVideo;

    public final Placement placement;

    public final AdInfo adInfo;

    public RewardGrantedTask(va rewardedVideo, Placement placement, AdInfo adInfo) {
        this.rewardedVideo = rewardedVideo;
        this.placement = placement;
        this.adInfo = adInfo;
    }

    @Override
    public void run() {
        va rvInstance = rewardedVideo;
        LevelPlayRewardedVideoBaseListener listener = rvInstance.d;

        // With no listener in d nothing is called or logged.
        if (listener != null) {
            AdInfo info = adInfo != null ? adInfo : rvInstance.a;
            listener.onAdRewarded(placement, info);

            // The log names the placement first, then appendAndLog adds the same fallback AdInfo
            // the listener got.
            StringBuilder sb = new StringBuilder();
            sb.append("onAdRewarded() placement = ").append(placement)
                    .append(", adInfo = ");
            LogUtils.appendAndLog(sb, adInfo != null ? adInfo : rvInstance.a, IronLog.CALLBACK);
        }
    }
}
