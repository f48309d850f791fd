/*
 * Checks that the level-7 scene's playSound goes through the SoundPool held by bean.database and
 * that bean.enabled mutes it. After setting up the bean it asks for sound 5 and expects snd_pong,
 * not snd_kong, to have played. It then turns sound off and expects nothing to play.
 */
package cache;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.game.core.GameBean;
import com.game.wifimahjong.R;

import app.mahjong.scene.GameScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class GroupTest {
    @Test
    public void theTablePlaysTheAskedSoundOnlyWhileSoundIsOn() {
        GameBean bean = (GameBean) RuntimeEnvironment.getApplication();
        bean.context = bean;
        bean.initState();
        bean.initServices();
        GameScene table = (GameScene) bean.pool.getEntity(7);
        ShadowSoundPool pool = shadowOf(bean.database.pool);

        table.playSound(5, 0);
        assertTrue(pool.wasResourcePlayed(R.raw.snd_pong));
        assertFalse(pool.wasResourcePlayed(R.raw.snd_kong));

        // Empties the shadow's record of played sounds, so the next check sees only the call made
        // with sound off.
        pool.clearPlayed();
        bean.enabled = false;
        table.playSound(5, 0);
        assertFalse(pool.wasResourcePlayed(R.raw.snd_pong));
    }
}
