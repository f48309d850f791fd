package app.velmetro;

/** Removes the presenting view from the banner and releases its inner view. */
public final class DestroyBannerViewTask implements Runnable {

    public final String instanceName;
    public final com.ironsource.a6 banner;

    public final String instanceId;

    public DestroyBannerViewTask(com.ironsource.a6 banner,
                                 String instanceName,
                                 String instanceId) {

        this.banner = banner;
        this.instanceName = instanceName;
        this.instanceId = instanceId;
    }

    @Override
    public void run() {
        // detach the presenting view, notify the inner view and drop it
        banner.removeView(banner.a.getPresentingView());
        // This must run before a is cleared, because it still uses a.
        banner.a.a(instanceName, instanceId);
        // After this, a second run throws NullPointerException on banner.a.
        banner.a = null;
    }
}
