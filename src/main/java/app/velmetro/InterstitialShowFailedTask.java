/*
 * Runnable that passes the stored IronSourceError to the show-failed callback of the listener in
 * field b of the given y8.
 */
package app.velmetro;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.y8;

/** Calls the interstitial show failed callback with the error. */
public final class InterstitialShowFailedTask implements Runnable {

    public final y8 interstitial;
    /**
     * Captured at construction and handed on unchanged when run.
     */
    public final IronSourceError error;

    public InterstitialShowFailedTask(y8 interstitial, IronSourceError error) {
        this.interstitial = interstitial;
        this.error = error;
    }

    @Override
    public void run() {
        interstitial.b.onInterstitialAdShowFailed(error);
    }
}
