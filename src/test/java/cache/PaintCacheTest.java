/*
 * Checks how the bean's pool hands out scenes. Levels 1 to 7 each give their own scene class, in
 * the order of the array below, and a level asks for the same instance each time. Once the pool's
 * entries are cleared, a level gets a new scene, and levels outside 1 to 7 give null.
 */
package cache;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.game.core.GameBean;

import app.game.GameEntity;

import app.mahjong.scene.GameScene;
import app.mahjong.scene.GameScene2;
import app.mahjong.scene.GameScreen;
import app.mahjong.scene.MahjongScene;
import app.mahjong.scene.MainScene;
import app.mahjong.scene.PuzzleScreen;
import app.mahjong.scene.SplashScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaintCacheTest {
    @Test
    public void eachLevelHasItsOwnSceneMadeOncePerVisit() {
        GameBean bean = (GameBean) RuntimeEnvironment.getApplication();
        bean.context = bean;
        bean.initState();
        bean.initServices();
        // The array is indexed by level - 1 because levels start at 1, so level 1 is SplashScene
        // and level 7 is GameScene.
        Class<?>[] scenes = {SplashScene.class, MainScene.class, GameScene2.class, PuzzleScreen.class,
                GameScreen.class, MahjongScene.class, GameScene.class};
        for (int level = 1; level <= 7; level++) {
            assertTrue(scenes[level - 1].isInstance(bean.pool.getEntity(level)));
            // Two calls with nothing in between must return the very same object, which proves the
            // pool keeps what it built.
            assertSame(bean.pool.getEntity(level), bean.pool.getEntity(level));
        }
        GameEntity menu = bean.pool.getEntity(2);
        bean.pool.entries.clear(); // as the controller does at a level switch
        assertNotSame(menu, bean.pool.getEntity(2));
        // Neither 0 nor 8 has a scene, and getEntity answers null there instead of throwing.
        assertNull(bean.pool.getEntity(0));
        assertNull(bean.pool.getEntity(8));
    }
}
