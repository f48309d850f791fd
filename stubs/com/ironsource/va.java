// Stand-in for the ironSource LevelPlay SDK's rewarded-video callback dispatcher (obfuscated va).
package com.ironsource;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronLog;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoBaseListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class va {
    public AdInfo a;
    public RewardedVideoListener b;
    public LevelPlayRewardedVideoBaseListener c;
    public LevelPlayRewardedVideoBaseListener d;

    /** Logs a callback of this dispatcher. */
    public static void b(va dispatcher, String message) {
        IronLog.CALLBACK.info(message);
    }
}
