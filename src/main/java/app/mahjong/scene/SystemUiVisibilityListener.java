package app.mahjong.scene;

import android.view.View;

import com.game.wifimahjong.MainActivity;

import java.util.Timer;

public final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    public final MainActivity activity;

    public SystemUiVisibilityListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        // When SYSTEM_UI_FLAG_HIDE_NAVIGATION is cleared, the navigation bar is showing, so a
        // re-hide is scheduled 3 seconds later.
        if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
            MainActivity act = this.activity;
            new Timer().schedule(new HideBarsTask(act), 3000L);
        }
    }
}
