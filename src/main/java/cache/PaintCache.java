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
 * Keeps the scene of each level and a map of cached objects by id (the paints, in mode 1).
 * Clearing the map leaves the scenes in place: a scene is made once and kept.
 */
public final class PaintCache {
    public final GameBean bean;
    public final int mode;
    public final ConcurrentSkipListMap entries = new ConcurrentSkipListMap();
    public final GameEntity[] scenes = new GameEntity[8];

    public PaintCache(GameBean bean, int mode) {
        this.bean = bean;
        this.mode = mode;
    }

    /**
     * Returns the scene of a level 1 to 7, making it on first use without resetting it; any other
     * level gives null. The UI and loop threads both call this, so it is synchronized.
     */
    public final synchronized GameEntity getEntity(int level) {
        if (level < 1 || level > 7) {
            return null;
        }
        if (scenes[level] == null) {
            switch (level) {
                case 1: scenes[level] = new SplashScene(bean); break;
                case 2: scenes[level] = new MainScene(bean); break;
                case 3: scenes[level] = new GameScene2(bean); break;
                case 4: scenes[level] = new PuzzleScreen(bean); break;
                case 5: scenes[level] = new GameScreen(bean); break;
                case 6: scenes[level] = new MahjongScene(bean); break;
                default: scenes[level] = new GameScene(bean); break;
            }
        }
        return scenes[level];
    }
}
