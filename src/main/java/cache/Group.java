package cache;

import android.content.Context;

import com.game.core.GameBean;

/**
 * The game's sound player, by sound id; play is still silent.
 */
public final class Group {
    public final Context context;
    public final GameBean bean;

    public Group(Context context, GameBean bean) {
        this.context = context;
        this.bean = bean;
    }

    public final void play(int id) {
    }
}
