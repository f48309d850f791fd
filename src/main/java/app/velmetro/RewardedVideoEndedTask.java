/*
 * Runnable that reports the end of a rewarded video to the RewardedVideoListener in field b of the
 * va, then hands the va and a message to the static va.b; a null listener skips both.
 */
package app.velmetro;

import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.ironsource.va;

/**
 * Task that dispatches the rewarded-video-ended callback to the registered listener.
 */
public final class RewardedVideoEndedTask implements Runnable {

    public final va rewardedVideo;

    public RewardedVideoEndedTask(va rewardedVideo) {
        this.rewardedVideo = rewardedVideo;
    }

    @Override
    public void run() {
        va rvInstance = rewardedVideo;
        RewardedVideoListener listener = rvInstance.b;

        if (listener != null) {
            listener.onRewardedVideoAdEnded();
            va.b(rvInstance, "onRewardedVideoAdEnded()");
        }
    }
}
