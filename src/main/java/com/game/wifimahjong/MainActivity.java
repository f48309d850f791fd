/*
 * Hosts the game. onCreate links the application's GameBean to this activity and to a main-thread
 * Handler, starts the bean, finds the CoreController and hides the system bars. Scenes then drive
 * the UI by posting numbered messages to that handler. handleMessage turns them into link
 * openings, ad loads and shows, dialogs, a colour picker, bar hiding, screen-scale updates and the
 * Wi-Fi settings page. Back presses go to the current scene rather than closing the activity.
 */
package com.game.wifimahjong;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowInsets;
import android.widget.EditText;

import com.game.core.CoreController;
import com.game.core.GameBean;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ironsource.mediationsdk.IronSource;

import app.game.Frame;
import app.mahjong.scene.ColorPickerDialog;
import app.mahjong.scene.DialogClickListener;
import app.mahjong.scene.InterstitialLoadCallback;
import app.mahjong.scene.SystemUiVisibilityListener;
import app.mahjong.scene.WindowInsetsListener;

/**
 * The game's activity. It starts the GameBean, shows the CoreController full screen and answers
 * the scenes' handler messages 1 to 13 on the main thread. The scenes reach it through gameBean
 * and handler; the name dialog fills usernameEdit.
 */
public final class MainActivity extends Activity implements Handler.Callback {
    public GameBean gameBean;
    public Handler handler;
    public EditText usernameEdit;
    public InterstitialAd interstitialAd;
    public CoreController controller;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bean needs its context and handler before initServices, and the controller copies
        // the bean's caches, so it is made after them.
        gameBean = (GameBean) getApplication();
        gameBean.context = this;
        // The handler is built on the main looper with this activity as its callback, so any
        // thread can post the scenes' messages and they run here.
        handler = new Handler(Looper.getMainLooper(), this);
        gameBean.handler = handler;
        gameBean.initState();
        gameBean.initServices();
        setContentView(R.layout.main);
        controller = findViewById(R.id.controller);
        hideBars();
        View decor = getWindow().getDecorView();
        // API 30 and up report bar changes through window insets; older releases report them
        // through system UI visibility changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            decor.setOnApplyWindowInsetsListener(new WindowInsetsListener(this));
        } else {
            decor.setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(this));
        }
        IronSource.init(this, getString(R.string.ironsource_app_key), IronSource.AD_UNIT.INTERSTITIAL);
        // The first interstitial loads as each next one does, for the menu's message 5.
        handler.sendEmptyMessage(4);
    }

    /** Back goes to the scene on show, once it is the level asked for. */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // pause is sent only when the shown level matches the requested state, so a Back press
        // during a level switch is dropped. Returning true keeps Back from finishing the activity.
        if (gameBean.currentLevel == gameBean.state) {
            gameBean.pool.getEntity(gameBean.currentLevel).pause();
        }
        return true;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                openPage(R.string.apps_url);
                break;
            case 2:
                openPage(R.string.facebook_url);
                break;
            case 3:
                openPage(R.string.youtube_url);
                break;
            case 4:
                // Loads a Google Mobile Ads interstitial with a fresh request; the load callback
                // is given this activity.
                InterstitialAd.load(this, getString(R.string.admob_unit_id),
                        new AdRequest.Builder().build(), new InterstitialLoadCallback(this));
                break;
            case 5:
                // A held AdMob ad comes first. IronSource is tried only when none is held, and if
                // neither is ready nothing is shown.
                if (interstitialAd != null) {
                    interstitialAd.show(this);
                } else if (IronSource.isInterstitialReady()) {
                    IronSource.showInterstitial();
                }
                break;
            case 6:
                // A new EditText is made each time, prefilled with the current player name. The OK
                // listener (mode 0) is given this activity, which exposes the field as
                // usernameEdit.
                usernameEdit = new EditText(this);
                usernameEdit.setText(gameBean.playerName);
                new AlertDialog.Builder(this).setTitle(R.string.name_title).setView(usernameEdit)
                        .setPositiveButton(android.R.string.ok, new DialogClickListener(this, 0))
                        .setNegativeButton(android.R.string.cancel, null).show();
                break;
            case 7:
                new AlertDialog.Builder(this).setMessage(R.string.leave_text)
                        .setPositiveButton(android.R.string.ok, new DialogClickListener(this, 2))
                        .setNegativeButton(android.R.string.cancel, null).show();
                break;
            case 8:
                new AlertDialog.Builder(this).setMessage(R.string.network_text)
                        .setPositiveButton(android.R.string.ok, null).show();
                break;
            case 9:
                // The dialog opens on the current seed. The picked colour is stored as the bean's
                // seed, then the current scene gets onKey(9).
                new ColorPickerDialog(this, color -> {
                    gameBean.seed = color;
                    gameBean.pool.getEntity(gameBean.currentLevel).onKey(9);
                }, gameBean.seed).show();
                break;
            case 10:
                new AlertDialog.Builder(this).setTitle(R.string.help_title).setMessage(R.string.help_text)
                        .setPositiveButton(android.R.string.ok, null).show();
                break;
            case 11:
                hideBars();
                break;
            case 12:
                // Layout units are 1280 x 752; the corner radius of the drawn boxes is 10 units.
                Frame frame = gameBean.frame;
                // For example, a 1920 x 1128 view gives factors of 1.5 and 1.5 and a corner radius
                // of 15 pixels.
                frame.scaleX = controller.getWidth() / 1280f;
                frame.scaleY = controller.getHeight() / 752f;
                frame.screenWidth = controller.getWidth();
                frame.screenHeight = controller.getHeight();
                frame.cornerRadius = 10 * frame.scaleX;
                controller.setSizeState(3);
                break;
            case 13:
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
        }
        // Every message counts as handled, including unknown what values, which do nothing.
        return true;
    }

    /**
     * url is a string resource id; its text is opened by whatever app views links.
     */
    private void openPage(int url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(url))));
    }

    /** Hides the status and navigation bars until the player swipes them back in. */
    private void hideBars() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().getInsetsController().hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
        } else {
            // IMMERSIVE keeps the bars hidden while the player interacts, until they are swiped
            // in.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }
}
