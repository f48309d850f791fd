/*
 * Runnable that tells the BannerListener in field b of the banner that the user left the
 * application, then logs a callback line; with no listener it does nothing.
 */
package app.velmetro;

import com.ironsource.mediationsdk.logger.IronLog;
import com.ironsource.mediationsdk.sdk.BannerListener;

/** Dispatches the banner left-application callback to the {@link BannerListener}. */
public final class LegacyBannerLeftApplicationTask implements Runnable {

    public final com.ironsource.f1_2 banner;

    public LegacyBannerLeftApplicationTask(com.ironsource.f1_2 banner) {
        this.banner = banner;
    }

    @Override
    public void run() {
        BannerListener listener = banner.b;
        if (listener != null) {
            listener.onBannerAdLeftApplication();
            IronLog.CALLBACK.info("onBannerAdLeftApplication()");
        }
    }
}
