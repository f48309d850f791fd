/*
 * Timer task that, when run, posts message 11 to the activity's handler, so the work is handed to
 * that handler rather than done on the timer thread.
 */
package app.mahjong.scene;

import com.game.wifimahjong.MainActivity;

import java.util.TimerTask;

public final class HideBarsTask extends TimerTask {
    public final MainActivity activity;

    public HideBarsTask(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        this.activity.handler.sendEmptyMessage(11);
    }
}
