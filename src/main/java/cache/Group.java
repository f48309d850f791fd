package cache;

import android.content.Context;
import android.media.SoundPool;

import com.game.core.GameBean;
import com.game.wifimahjong.R;

/**
 * The game's sound player, by sound id: 1-10 the table's effects, 11 + tile id (11-44) the tile
 * names that Config.TILE_SOUNDS points at. Each sound is loaded from res/raw once, when made.
 */
public final class Group {
    /** The raw sound of each id, from id 1. */
    private static final int[] SOUNDS = {
        R.raw.snd_start, R.raw.snd_drawn, R.raw.snd_flower, R.raw.snd_chow, R.raw.snd_pong,
        R.raw.snd_kong, R.raw.snd_win, R.raw.snd_ready, R.raw.snd_draw_game, R.raw.snd_self_drawn,
        R.raw.snd_dot1, R.raw.snd_dot2, R.raw.snd_dot3, R.raw.snd_dot4, R.raw.snd_dot5,
        R.raw.snd_dot6, R.raw.snd_dot7, R.raw.snd_dot8, R.raw.snd_dot9,
        R.raw.snd_bam1, R.raw.snd_bam2, R.raw.snd_bam3, R.raw.snd_bam4, R.raw.snd_bam5,
        R.raw.snd_bam6, R.raw.snd_bam7, R.raw.snd_bam8, R.raw.snd_bam9,
        R.raw.snd_char1, R.raw.snd_char2, R.raw.snd_char3, R.raw.snd_char4, R.raw.snd_char5,
        R.raw.snd_char6, R.raw.snd_char7, R.raw.snd_char8, R.raw.snd_char9,
        R.raw.snd_red, R.raw.snd_green, R.raw.snd_white,
        R.raw.snd_east, R.raw.snd_south, R.raw.snd_west, R.raw.snd_north,
    };

    public final Context context;
    public final GameBean bean;
    public final SoundPool pool;
    /** The pool's sound of each id, from id 1. */
    private final int[] loaded = new int[SOUNDS.length];

    public Group(Context context, GameBean bean) {
        this.context = context;
        this.bean = bean;
        // At most 4 sounds play at once; a further play stops the lowest priority stream.
        pool = new SoundPool.Builder().setMaxStreams(4).build();
        for (int i = 0; i < SOUNDS.length; i++) {
            // Loading is asynchronous; playing a sound that has not finished loading plays
            // nothing.
            loaded[i] = pool.load(context, SOUNDS[i], 1);
        }
    }

    /** Plays sound id unless the sound toggle (bean.enabled) is off. */
    public final void play(int id) {
        if (bean.enabled) {
            // Ids start at 1, so id 11, the first dot tile, is index 10; ids outside 1 to 44
            // throw. Full volume both sides, priority 1, no loop, normal rate.
            pool.play(loaded[id - 1], 1f, 1f, 1, 0, 1f);
        }
    }
}
