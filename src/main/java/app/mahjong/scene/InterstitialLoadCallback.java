/*
 * Receives the result of an interstitial ad load. On success the ad is stored on the activity and
 * given an AdCallback, which clears it again after dismissal or a failed show. On failure the
 * field is cleared and an IronSource interstitial is requested if none is ready.
 */
package app.mahjong.scene;

import com.game.wifimahjong.MainActivity;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ironsource.mediationsdk.IronSource;

public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final MainActivity activity;

    public InterstitialLoadCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        if (!IronSource.isInterstitialReady()) {
            IronSource.loadInterstitial();
        }
        this.activity.interstitialAd = null;
    }

    @Override
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        this.activity.interstitialAd = interstitialAd;
        interstitialAd.setFullScreenContentCallback(new AdCallback(this));
    }
}
