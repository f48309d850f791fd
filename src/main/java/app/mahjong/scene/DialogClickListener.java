package app.mahjong.scene;

import android.content.DialogInterface;

import com.game.core.GameBean;
import com.game.wifimahjong.MainActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final MainActivity activity;

    public DialogClickListener(MainActivity mainActivity, int actionType) {
        this.action = actionType;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int buttonId) {
        int actionType = this.action;
        MainActivity act = this.activity;
        // Action 0 copies the entered name into playerName and sends key 6 to the current scene.
        // Action 2 sends key 7. Any other action, and buttonId, are ignored.
        if (actionType != 0) {
            if (actionType == 2) {
                GameBean bean = act.gameBean;
                bean.pool.getEntity(bean.currentLevel).onKey(7);
                return;
            }
            return;
        }
        act.gameBean.playerName = act.usernameEdit.getText().toString();
        GameBean bean2 = act.gameBean;
        bean2.pool.getEntity(bean2.currentLevel).onKey(6);
    }
}
