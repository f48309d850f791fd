/*
 * Runnable that reports a closed interstitial to the InterstitialListener in field b of the x5,
 * then passes the x5 and a message to the static x5.b.
 */
package app.velmetro;

import com.ironsource.mediationsdk.sdk.InterstitialListener;

/**
 * Task that dispatches the ad-closed callback to the registered {@link InterstitialListener}.
 */
public final class LegacyInterstitialClosedTask implements Runnable {

    public final com.ironsource.x5 interstitial;

    public LegacyInterstitialClosedTask(com.ironsource.x5 interstitial) {
        this.interstitial = interstitial;
    }

    @Override
    public void run() {
        com.ironsource.x5 interstitialInstance = interstitial;
        InterstitialListener listener = interstitialInstance.b;

        // A null listener skips both the callback and the x5.b call.
        if (listener != null) {
            listener.onInterstitialAdClosed();
            com.ironsource.x5.b(interstitialInstance, "onInterstitialAdClosed()");
        }
    }
}
