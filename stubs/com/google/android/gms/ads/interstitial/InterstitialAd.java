// Stand-in for Google Mobile Ads' InterstitialAd: a plain ad network serving one test ad.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {
    private FullScreenContentCallback callback;
    private boolean shown;

    /** Answers on the main thread: the test ad, or an error for a missing ad unit id. */
    public static void load(Context context, String adUnitId, AdRequest request,
                            InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                loadCallback.onAdFailedToLoad(new LoadAdError(1, "Invalid ad unit id"));
            } else {
                loadCallback.onAdLoaded(new InterstitialAd() { });
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Shows the ad full screen once; closing it (tap or back) reports it dismissed. */
    public void show(Activity activity) {
        FullScreenContentCallback cb = callback;
        if (shown) {
            if (cb != null) {
                cb.onAdFailedToShowFullScreenContent(new AdError(3, "The ad has already been shown"));
            }
            return;
        }
        shown = true;
        // Shows a Dialog over the activity, where the real SDK opens its own ad activity. Tests
        // reach it through ShadowDialog.
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView view = new TextView(activity);
        view.setText("Test ad");
        view.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> {
            if (cb != null) {
                cb.onAdDismissedFullScreenContent();
            }
        });
        dialog.show();
        if (cb != null) {
            cb.onAdShowedFullScreenContent();
            cb.onAdImpression();
        }
    }
}
