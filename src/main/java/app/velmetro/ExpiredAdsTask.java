package app.velmetro;

import com.ironsource.mediationsdk.logger.IronLog;

/** Logs that loaded ads are expired and notifies the manager's {@code i_2}. */
public final class ExpiredAdsTask implements Runnable {

    public final com.ironsource.k4 manager;

    public ExpiredAdsTask(com.ironsource.k4 manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // The expiry is logged even when there is no events manager to notify.
        IronLog.INTERNAL.verbose("loaded ads are expired");
        com.ironsource.i_2 controllerEventsManager = manager.c;
        // When field c is null, the notification is skipped.
        if (controllerEventsManager != null) {
            controllerEventsManager.b();
        }
    }
}
