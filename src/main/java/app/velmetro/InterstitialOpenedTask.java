/*
 * Runnable that reports an opened interstitial to the listener held in field b of the given y8.
 */
package app.velmetro;

import com.ironsource.y8;

/** Calls the interstitial opened callback. */
public final class InterstitialOpenedTask implements Runnable {

    public final y8 interstitial;

    public InterstitialOpenedTask(y8 interstitial) {
        this.interstitial = interstitial;
    }

    @Override
    public void run() {
        interstitial.b.onInterstitialAdOpened();
    }
}
