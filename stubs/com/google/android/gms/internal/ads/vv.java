// Stand-in for Google Mobile Ads' internal logger (obfuscated vv).
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class vv {
    private vv() {
    }

    public static void zzh(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
