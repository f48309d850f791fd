package progress;

import java.util.concurrent.ConcurrentSkipListMap;

import app.mahjong.scene.LevelData;

/**
 * The table views a client receives, kept by arrival key (0, 1, 2 ...) so the table scene can
 * play them one after another: received is the next key to store under, current the key shown,
 * busy is 1 while the table animates one.
 */
public final class Progress {
    public final ConcurrentSkipListMap<Integer, LevelData> levels = new ConcurrentSkipListMap<>();
    public int received;
    public int current;
    public int busy;
    /**
     * Set once the table has read a view; the first prepare() of the next game then starts afresh.
     */
    public boolean shown;

    public Progress(int capacity, int start) {
    }

    public final LevelData currentLevel() {
        // Marks the views as read even when none is stored under current yet.
        shown = true;
        // Null when no view is stored under current.
        return levels.get(current);
    }

    /**
     * Called before each view is stored while joining. Views of an earlier game are dropped, but
     * the views of this game that arrive before the table shows keep their place.
     */
    public final void prepare() {
        if (shown) {
            // Reset together so received and current again count from key 0.
            levels.clear();
            received = 0;
            current = 0;
            busy = 0;
            shown = false;
        }
    }
}
