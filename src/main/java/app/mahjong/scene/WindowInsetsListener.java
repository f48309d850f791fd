/*
 * Each time insets are applied with the status or navigation bars visible, schedules a
 * HideBarsTask 3 seconds later on a new Timer, so repeated callbacks each schedule their own hide.
 * The insets are returned unchanged.
 */
package app.mahjong.scene;

import android.view.View;
import android.view.WindowInsets;

import com.game.wifimahjong.MainActivity;

import java.util.Timer;

public final class WindowInsetsListener implements View.OnApplyWindowInsetsListener {
    public final MainActivity activity;

    public WindowInsetsListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        boolean statusBarsVisible = windowInsets.isVisible(WindowInsets.Type.statusBars());
        boolean navigationBarsVisible = windowInsets.isVisible(WindowInsets.Type.navigationBars());
        if (statusBarsVisible || navigationBarsVisible) {
            MainActivity act = this.activity;
            new Timer().schedule(new HideBarsTask(act), 3000L);
        }
        return windowInsets;
    }
}
