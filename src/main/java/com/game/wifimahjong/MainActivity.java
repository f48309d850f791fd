package com.game.wifimahjong;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;

import com.game.core.GameBean;
import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * The game's activity. The scenes reach it through gameBean and handler; the name dialog fills
 * usernameEdit.
 */
public final class MainActivity extends Activity {
    public static int defaultValue;
    public GameBean gameBean;
    public Handler handler;
    public EditText usernameEdit;
    public InterstitialAd interstitialAd;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
