package app.multicast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import app.config.Config;
import app.mahjong.scene.GameScene2;
import com.game.core.GameBean;

import java.nio.channels.FileChannel;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A host's node and the lobby's node on this machine, broadcasting to 127.255.255.255. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) Thread.sleep(20);
        assertTrue(done.getAsBoolean());
    }

    static void tap(GameScene2 lobby, float x, float y) {
        lobby.onTouch(x, y, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        lobby.onTouch(x, y, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        lobby.tick();
    }

    @Test
    public void theLobbyListsTheHostItFindsJoinsItAndDropsItWhenItCloses() throws Exception {
        assertEquals("127.255.255.255", System.getProperty("wifimahjong.broadcast"));
        GameBean bean = (GameBean) RuntimeEnvironment.getApplication();
        bean.context = bean;
        bean.initState();
        bean.initServices();
        bean.scene.speed = bean.scene.angle = 1;
        bean.handler = new Handler(Looper.getMainLooper());
        GameBean hostBean = new GameBean();
        hostBean.deviceModel = "Host";
        hostBean.seed = 0xff336699;
        FileChannel ports = GameEventsTest.lockPorts();
        GameScene2 lobby = (GameScene2) bean.pool.getEntity(3);
        lobby.reset();
        lobby.tick();
        // started after the lobby's, as the host's room starts it: a reply to 127.0.0.1 would
        // reach the host's own socket
        MulticastNode host = new MulticastNode(hostBean);
        host.initUdpSocket();
        new Thread(host).start();
        host.startThread(host);
        try {
            await(() -> host.getHandler() != null && bean.loaderB.getHandler() != null);
            for (int i = 0; i < 40; i++) lobby.update(16);
            int[] search = Config.lobbyLoadBounds;
            tap(lobby, Config.lobbyLoadOffset[0] + (search[0] + search[2]) / 2f,
                    Config.lobbyLoadOffset[1] + (search[1] + search[3]) / 2f);
            await(() -> lobby.boardView.entries.size() == 1);
            PeerInfo row = (PeerInfo) lobby.boardView.entries.firstEntry().getValue();
            assertEquals("Host", row.tag);
            assertEquals(0xff336699, row.weight);

            tap(lobby, Config.lobbyBoardLayout[0] + 10, Config.lobbyBoardLayout[1] + 10);
            assertEquals("127.0.0.1", bean.label);
            assertEquals(3, lobby.state);

            host.getHandler().sendEmptyMessage(3); // the host closes its room
            await(() -> lobby.boardView.entries.isEmpty());
        } finally {
            host.stop();
            bean.loaderB.stop();
            ports.close();
        }
    }
}
