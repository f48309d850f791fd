// Stand-in for the ironSource LevelPlay SDK's IronLog: writes to the Android log under its tag.
package com.ironsource.mediationsdk.logger;

import android.util.Log;

/**
 * Only two of the SDK's log categories exist in this stub.
 */
public enum IronLog {
    CALLBACK, INTERNAL;

    public void info(String message) {
        Log.i("IronSource", name() + ": " + message);
    }

    public void verbose(String message) {
        Log.v("IronSource", name() + ": " + message);
    }
}
