package app.mahjong.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import app.game.GameEntity;
import app.multicast.GameEventsTest;
import app.multicast.PeerInfo;
import com.game.core.GameBean;
import progress.Progress;

import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A host and a client game in one process, their scenes driven as the game loop drives them. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTableTest {
    static GameBean start(GameBean bean, String name) {
        bean.context = bean;
        bean.initState();
        bean.initServices();
        bean.playerName = name;
        bean.frame.scaleX = bean.frame.scaleY = 1;
        bean.handler = new Handler(Looper.getMainLooper());
        return bean;
    }

    static GameEntity scene(GameBean bean) {
        return bean.pool.getEntity(bean.currentLevel);
    }

    /** Passes of each game's loop (a level switch with a new scene, or frames and a tick) until done. */
    static void until(BooleanSupplier done, GameBean... beans) throws InterruptedException {
        for (int i = 0; i < 5000 && !done.getAsBoolean(); i++) {
            for (GameBean bean : beans) {
                if (bean.currentLevel != bean.state) {
                    bean.pool.entries.clear();
                    bean.currentLevel = bean.state;
                    scene(bean).reset();
                } else {
                    for (int f = 0; f < 12; f++) scene(bean).update(16);
                    scene(bean).tick();
                }
            }
            Thread.sleep(2);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void aClientJoinsFollowsTheHostsTableAndItsDiscardCounts() throws Exception {
        GameBean host = start((GameBean) RuntimeEnvironment.getApplication(), "Host");
        GameBean second = new GameBean();
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(second, host.getBaseContext());
        GameBean client = start(second, "Client");
        host.dealerBase = 1; // seat 1, the client's, deals: the first move is the client's
        host.state = 4;
        FileChannel ports = GameEventsTest.lockPorts();
        try {
            until(() -> host.currentLevel == 4 && scene(host).state == 1, host);
            client.hostAddress = "127.0.0.1"; // as the lobby stores the host heard
            client.state = 5;
            until(() -> client.currentLevel == 5 && scene(client).state == 2, host, client);
            PuzzleScreen room = (PuzzleScreen) scene(host);
            GameScreen clientRoom = (GameScreen) scene(client);
            assertEquals("Client", ((PeerInfo) room.board.entries.get(2)).name);
            assertEquals(2, clientRoom.board.entries.size());
            assertEquals("50", clientRoom.indicatorF.text);

            room.flipButton.setPaused(true); // the host starts
            until(() -> client.currentLevel == 7 && scene(client).state == 16, host, client);
            MahjongScene table = (MahjongScene) scene(host);
            GameScene clientTable = (GameScene) scene(client);
            assertEquals(21, table.state);
            assertEquals(1, table.state2.turn);
            int held = table.state2.hands[1].size() + (table.state2.drawnTile >= 0 ? 1 : 0);
            LevelData view = clientTable.progress.currentLevel();
            Card discard = new Card();
            discard.value = view.drawnTile >= 0 ? view.drawnTile : view.hands[0][0];
            clientTable.sendAction(discard);
            until(() -> table.state != 21);
            assertEquals(discard.value, table.state2.discardTile);
            assertEquals(held - 1, table.state2.hands[1].size());

            clientTable.onKey(7); // the client leaves: its seat turns to a computer
            until(() -> clientTable.state == 22, client); // fading out
            Progress views = clientTable.progress;
            views.levels.put(views.current + 1, views.currentLevel()); // a view still on its way
            until(() -> table.seats[1].y == 2 && client.currentLevel == 2, host, client);
            assertEquals(app.config.Config.COMPUTER_NAME, table.seats[1].text);

            client.state = 5; // back again, the room and the table start over: it watches
            until(() -> client.currentLevel == 7 && scene(client).state > 0 && scene(client).state < 20,
                    host, client);
        } finally {
            host.loaderA.stop();
            host.assets.close();
            client.assets.stop();
            until(() -> host.assets.server == null);
            ports.close();
        }
    }
}
