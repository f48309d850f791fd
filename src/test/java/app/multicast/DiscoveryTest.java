/*
 * Drives the lobby scene of a started game under Robolectric, with two tests. The first runs a
 * real host MulticastNode beside the lobby's own node over the loopback broadcast address. It
 * checks that the lobby lists the host after its search control is tapped, joins the host when its
 * row is tapped, and drops the row when the host closes. The second fills the lobby's ScrollList
 * by hand and checks three touches: a drag scrolls without picking, a slightly jittered tap picks
 * a row, and a tap beside the list picks nothing. The touch and tap helpers feed synthetic
 * MotionEvents to GameScene2.onTouch.
 */
package app.multicast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import app.config.Config;
import app.game.sprite.ScrollList;
import app.mahjong.scene.GameScene2;
import com.game.core.GameBean;

import java.nio.channels.FileChannel;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The lobby's list, and a host's node and the lobby's node broadcasting to 127.255.255.255. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {
    /**
     * Polls every 20 ms for at most 250 tries, about 5 seconds, and then asserts, so a condition
     * that never comes true fails the test instead of hanging it.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) Thread.sleep(20);
        assertTrue(done.getAsBoolean());
    }

    /** The game as its start leaves it, on a screen at scale 1. */
    static GameBean startGame() {
        // The cast holds only when Robolectric's application for this test is a GameBean, which
        // then also serves as its own context.
        GameBean bean = (GameBean) RuntimeEnvironment.getApplication();
        bean.context = bean;
        bean.initState();
        bean.initServices();
        // Scale 1 on both axes lets the tests pass Config's layout coordinates to onTouch as they
        // are.
        bean.frame.scaleX = bean.frame.scaleY = 1;
        return bean;
    }

    static void touch(GameScene2 lobby, int action, float x, float y) {
        // Down time, event time and meta state are all 0, and the same x and y go both as
        // arguments and inside the event.
        lobby.onTouch(x, y, MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    static void tap(GameScene2 lobby, float x, float y) {
        touch(lobby, MotionEvent.ACTION_DOWN, x, y);
        touch(lobby, MotionEvent.ACTION_UP, x, y);
        // The tick after the release runs the lobby's state step, so a state change the tap caused
        // is in place before the caller asserts.
        lobby.tick();
    }

    @Test
    public void theLobbyListsTheHostItFindsJoinsItAndDropsItWhenItCloses() throws Exception {
        // Fails at once unless the run sets this property to the loopback broadcast address that
        // both nodes use to reach each other.
        assertEquals("127.255.255.255", System.getProperty("wifimahjong.broadcast"));
        GameBean bean = startGame();
        bean.handler = new Handler(Looper.getMainLooper());
        GameBean hostBean = new GameBean();
        hostBean.playerName = "Host";
        hostBean.seed = 0xff336699;
        // Held until the finally block, so no other run binds the game's ports while both nodes
        // are up.
        FileChannel ports = GameEventsTest.lockPorts();
        GameScene2 lobby = (GameScene2) bean.pool.getEntity(3);
        lobby.reset();
        // From the reset state this tick moves the lobby into searching, as noted in the scroll
        // test, before the host's node exists.
        lobby.tick();
        // started after the lobby's, as the host's room starts it: a reply to 127.0.0.1 would
        // reach the host's own socket
        MulticastNode host = new MulticastNode(hostBean);
        host.initUdpSocket();
        new Thread(host).start();
        host.startThread(host);
        try {
            // Both nodes need their handlers before the search starts; the lobby's node is reached
            // through bean.loaderB.
            await(() -> host.getHandler() != null && bean.loaderB.getHandler() != null);
            // Forty updates of 16 ms give the lobby 640 ms of frame time before the search is
            // tapped.
            for (int i = 0; i < 40; i++) lobby.update(16);
            int[] search = Config.lobbyLoadBounds;
            // Taps the point halfway between entries 0 and 2 and between entries 1 and 3 of the
            // search bounds, shifted by the load offset.
            tap(lobby, Config.lobbyLoadOffset[0] + (search[0] + search[2]) / 2f,
                    Config.lobbyLoadOffset[1] + (search[1] + search[3]) / 2f);
            // The host's reply is handled asynchronously, so the row count is awaited rather than
            // read once.
            await(() -> lobby.boardView.entries.size() == 1);
            PeerInfo row = (PeerInfo) lobby.boardView.entries.firstEntry().getValue();
            assertEquals("Host", row.name);
            // The seed set on the host bean comes back as the row's color.
            assertEquals(0xff336699, row.color);

            // Ten pixels inside the board layout's origin falls on the first row.
            tap(lobby, Config.lobbyBoardLayout[0] + 10, Config.lobbyBoardLayout[1] + 10);
            // Picking a row copies that peer's address into bean.hostAddress, here the loopback
            // address the host was found at.
            assertEquals("127.0.0.1", bean.hostAddress);
            assertEquals(3, lobby.state);

            host.getHandler().sendEmptyMessage(3); // the host closes its room
            await(() -> lobby.boardView.entries.isEmpty());
        } finally {
            // Both nodes stop before the port lock is released, so the next holder of the lock
            // finds the sockets free.
            host.stop();
            bean.loaderB.stop();
            ports.close();
        }
    }

    @Test
    public void aRowOfTheScrolledListIsPickedDespiteAJitterAndATapBesideItPicksNothing() {
        GameBean bean = startGame();
        GameScene2 lobby = (GameScene2) bean.pool.getEntity(3);
        lobby.reset();
        lobby.state = 1; // searching, as tick's state 0 leaves it
        ScrollList list = lobby.boardView;
        for (int i = 0; i < 8; i++) {
            PeerInfo peer = new PeerInfo();
            peer.name = peer.address = "peer " + i;
            list.entries.put(i, peer);
        }
        // The scroll range is recomputed after the eight puts, and the list is drawn once before
        // any touch reaches it.
        list.updateMaxScroll();
        list.draw(new Canvas(Bitmap.createBitmap(1280, 752, Bitmap.Config.ARGB_8888)));
        touch(lobby, MotionEvent.ACTION_DOWN, 300, 700); // drag the list up by a row
        touch(lobby, MotionEvent.ACTION_MOVE, 300, 650);
        touch(lobby, MotionEvent.ACTION_MOVE, 300, 600);
        touch(lobby, MotionEvent.ACTION_UP, 300, 600);
        // The 100-pixel drag, from 700 up to 600, sets the offset to 100, one row; being a drag,
        // it leaves the lobby in state 1 with nothing picked.
        assertEquals(100, list.scrollOffset);
        assertEquals(1, lobby.state);

        touch(lobby, MotionEvent.ACTION_DOWN, 300, 160); // row 1 now shows at the top
        touch(lobby, MotionEvent.ACTION_MOVE, 300, 162);
        // A 2-pixel move between down and up still counts as a tap on the row.
        touch(lobby, MotionEvent.ACTION_UP, 300, 162);
        // Each peer's name and address are one string, so the picked row shows up as hostAddress.
        assertEquals("peer 1", bean.hostAddress);
        assertEquals(3, lobby.state);

        // x = 1100 lies beside the list's rows, so the release there returns null and
        // selectedIndex stays -1.
        list.handleTouch(1100, 160, MotionEvent.ACTION_DOWN); // beside the list
        assertNull(list.handleTouch(1100, 160, MotionEvent.ACTION_UP));
        assertEquals(-1, list.selectedIndex);
    }
}
