package cache;

import com.game.core.GameBean;

import java.util.concurrent.ConcurrentSkipListMap;

import app.game.GameEntity;
import app.mahjong.scene.GameScene;
import app.mahjong.scene.GameScene2;
import app.mahjong.scene.GameScreen;
import app.mahjong.scene.MahjongScene;
import app.mahjong.scene.MainScene;
import app.mahjong.scene.PuzzleScreen;
import app.mahjong.scene.SplashScene;

/**
 * Keeps a map of cached objects by id: the scene of each level (mode 0) or the paints (mode 1).
 * The controller clears the scenes at each level switch, so every visit starts with a new scene.
 */
public final class PaintCache {
    public final GameBean bean;
    public final int mode;
    /**
     * A raw map; in mode 0 the keys are Integer levels.
     */
    public final ConcurrentSkipListMap entries = new ConcurrentSkipListMap();

    public PaintCache(GameBean bean, int mode) {
        this.bean = bean;
        this.mode = mode;
    }

    /**
     * Returns the scene of a level 1 to 7, making it on first use without resetting it; any other
     * level gives null. The UI and loop threads both call this, so it is synchronized.
     */
    public final synchronized GameEntity getEntity(int level) {
        // Checked first, so an out-of-range level never makes or stores a scene.
        if (level < 1 || level > 7) {
            return null;
        }
        // Get and put stay inside the lock, so two threads cannot make two scenes for one level.
        GameEntity scene = (GameEntity) entries.get(level);
        if (scene == null) {
            switch (level) {
                case 1: scene = new SplashScene(bean); break;
                case 2: scene = new MainScene(bean); break;
                case 3: scene = new GameScene2(bean); break;
                case 4: scene = new PuzzleScreen(bean); break;
                case 5: scene = new GameScreen(bean); break;
                case 6: scene = new MahjongScene(bean); break;
                // Only level 7 gets here, given the range check.
                default: scene = new GameScene(bean); break;
            }
            entries.put(level, scene);
        }
        return scene;
    }
}
