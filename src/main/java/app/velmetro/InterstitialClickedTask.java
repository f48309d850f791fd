/*
 * Runnable that reports an interstitial click to the listener held in field b of the given y8.
 */
package app.velmetro;

import com.ironsource.y8;

/** Calls the interstitial clicked callback. */
public final class InterstitialClickedTask implements Runnable {

    public final y8 interstitial;

    public InterstitialClickedTask(y8 interstitial) {
        this.interstitial = interstitial;
    }

    @Override
    public void run() {
        interstitial.b.onInterstitialAdClicked();
    }
}
