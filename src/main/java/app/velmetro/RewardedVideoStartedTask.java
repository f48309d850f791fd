/*
 * Runnable that reports the start of a rewarded video to the RewardedVideoListener in field b of
 * the va, then hands the va and a message to the static va.b; a null listener skips both.
 */
package app.velmetro;

import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.ironsource.va;

/**
 * Task that dispatches the rewarded-video-started callback to the registered listener.
 */
public final class RewardedVideoStartedTask implements Runnable {

    public final va rewardedVideo;

    public RewardedVideoStartedTask(va rewardedVideo) {
        this.rewardedVideo = rewardedVideo;
    }

    @Override
    public void run() {
        va rvInstance = rewardedVideo;
        RewardedVideoListener listener = rvInstance.b;

        if (listener != null) {
            listener.onRewardedVideoAdStarted();
            va.b(rvInstance, "onRewardedVideoAdStarted()");
        }
    }
}
