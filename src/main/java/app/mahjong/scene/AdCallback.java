/*
 * Full-screen ad callback that drops the activity's interstitial once the ad is dismissed or fails
 * to show, so a used ad is not kept. Dismissal also posts message 4 to the activity handler. The
 * click, impression and shown events do nothing.
 */
package app.mahjong.scene;

import com.game.wifimahjong.MainActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class AdCallback extends FullScreenContentCallback {
    public final InterstitialLoadCallback owner;

    public AdCallback(InterstitialLoadCallback loadCallback) {
        this.owner = loadCallback;
    }

    @Override
    public final void onAdClicked() {
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        MainActivity act = owner.activity;
        act.interstitialAd = null;
        act.handler.sendEmptyMessage(4);
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        owner.activity.interstitialAd = null;
    }

    @Override
    public final void onAdImpression() {
    }

    @Override
    public final void onAdShowedFullScreenContent() {
    }
}
