package app.multicast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.mahjong.scene.Card;
import app.mahjong.scene.LevelData;
import app.mahjong.scene.Note;
import app.mahjong.scene.Panel;
import app.mahjong.scene.PlayerInfo;
import app.mahjong.scene.RoundState;
import app.util.MessagePool;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Vector;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A host and a client GameEvents in one process, on loopback. */
@RunWith(RobolectricTestRunner.class)
public class GameEventsTest {
    /** Keeps what a GameEvents hands its listener. */
    static final class Inbox implements GameListener {
        /**
         * Each entry pairs a received message with the id of the peer it came from, in arrival
         * order; both queues are unbounded and are filled by whatever thread GameEvents calls the
         * listener on.
         */
        final LinkedBlockingQueue<Object[]> got = new LinkedBlockingQueue<>();
        final LinkedBlockingQueue<Boolean> refreshed = new LinkedBlockingQueue<>();

        public void onMessage(ProtocolMessage msg, int peerId) {
            got.add(new Object[] {msg, peerId});
        }

        public void onConnectionFailed() {
            // A failed connect is recorded as a single true, so a test only needs to see that
            // something arrived.
            refreshed.add(true);
        }

        /** The next message, which must come from peer `from`; every field read back. */
        ProtocolMessage next(int from, ProtocolMessage sent) throws InterruptedException {
            // Waits up to 5 seconds; a null means nothing arrived in time.
            Object[] in = got.poll(5, TimeUnit.SECONDS);
            assertNotNull("nothing arrived", in);
            assertEquals(from, in[1]);
            ProtocolMessage msg = (ProtocolMessage) in[0];
            // Comparing the serialized bytes of the sent and the received message checks every
            // field the encoding carries, not just those the tests assert on.
            assertArrayEquals(sent.toBytes(), msg.toBytes());
            return msg;
        }
    }

    final Inbox atHost = new Inbox();
    final Inbox atClient = new Inbox();
    final GameEvents host = new GameEvents();
    final GameEvents client = new GameEvents();
    FileChannel ports;

    /** Test runs in several checkouts of this machine take the game's ports in turn. */
    public static FileChannel lockPorts() throws IOException {
        // The lock file lives in the temp directory, so every checkout on the machine shares it.
        // lock() blocks while another process holds the file, and the lock is released when the
        // returned channel is closed. Within one JVM, a second lock on the file while one is held
        // throws OverlappingFileLockException, so each holder must close its channel before the
        // next call.
        FileChannel lock = FileChannel.open(Paths.get(System.getProperty("java.io.tmpdir"),
                "wifimahjong-ports.lock"), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
        lock.lock();
        return lock;
    }

    @Before
    public void takePorts() throws IOException {
        ports = lockPorts();
    }

    void join() throws Exception {
        host.listener = atHost;
        // With id 1 taken, the first client to join is given id 2, the sender id the tests expect
        // at the host.
        host.peers.put(1, new PeerInfo()); // the host's own player
        host.open();
        // Waits up to 2 seconds, 100 tries of 20 ms, for the server socket; a null afterwards
        // means the port was taken.
        for (int i = 0; i < 100 && host.server == null; i++) Thread.sleep(20);
        assertNotNull("port " + GameEvents.PORT + " taken", host.server);
        client.listener = atClient;
        PacketHeader header = new PacketHeader();
        header.address = "127.0.0.1";
        // The header is stored under key 1, the same id the host's messages arrive with at the
        // client.
        client.headers.put(1, header);
        client.connect();
    }

    @After
    public void closeBoth() throws Exception {
        // The client stops before the host closes, and the wait lets the server socket go before
        // the port lock is released for the next test.
        client.stop();
        host.close();
        for (int i = 0; i < 100 && host.server != null; i++) Thread.sleep(20);
        ports.close();
    }

    @Test
    public void everyMessageTypeRoundTripsBetweenHostAndClient() throws Exception {
        join();
        // sent before the connection is made: it waits for it
        ProtocolMessage join = MessagePool.obtain(1);
        join.name = "Pixel";
        join.mode = 0xff00ff00;
        join.target = 1;
        client.send(join);
        // The host sees the join as coming from peer 2.
        assertEquals("Pixel", atHost.next(2, join).name);

        PeerInfo peer = new PeerInfo();
        peer.id = 2;
        peer.color = 7;
        peer.name = "Pixel";
        ConcurrentSkipListMap<Integer, PeerInfo> peers = new ConcurrentSkipListMap<>();
        peers.put(2, peer);
        ProtocolMessage settings = MessagePool.obtain(3);
        // One settings message carries both flags, the timing values, two player entries and a
        // peer map, so all of them go through the encoding together.
        settings.firstFlag = settings.lastFlag = true;
        settings.minSize = 100;
        settings.maxSize = 50;
        settings.interval = 1;
        settings.timeout = 2;
        settings.retries = 3;
        settings.entries = new PlayerInfo[] {new PlayerInfo(), new PlayerInfo()};
        settings.entries[1].seatId = 3;
        settings.entries[1].score = 40;
        settings.entryMap = peers;
        // Unlike the view below, this message is given no target and goes out through broadcast.
        host.broadcast(settings);
        assertEquals(3, atClient.next(1, settings).entries[1].seatId);

        ProtocolMessage view = MessagePool.obtain(4);
        view.entryMap = peers;
        view.target = 2;
        // The level view is sent to peer 2 alone and must come back with every field intact.
        view.config = view();
        host.send(view);
        assertEquals(16, atClient.next(1, view).config.command);

        ProtocolMessage move = MessagePool.obtain(5);
        move.name = "Pixel";
        move.mode = 5;
        move.extra = new Card();
        // Assigning {3, 4, 5} is expected to leave the card's value at 4 after the trip.
        move.extra.assign(new int[] {3, 4, 5});
        move.target = 1;
        client.send(move);
        assertEquals(4, atHost.next(2, move).extra.value);

        ProtocolMessage leave = MessagePool.obtain(2);
        leave.target = 1;
        client.send(leave);
        atHost.next(2, leave);
        // After the leave the client must receive nothing within 200 ms, so a leave is not
        // answered.
        assertNull(atClient.got.poll(200, TimeUnit.MILLISECONDS));
    }

    /**
     * Fills nearly every LevelData field, with nested round result, melds, notes and seat panels.
     * Several arrays hold empty, negative or non-ASCII values beside ordinary ones, so the byte
     * comparison in next covers those cases too.
     */
    static LevelData view() {
        LevelData v = new LevelData();
        v.roundWind = 1;
        v.dealer = 2;
        v.dealerStreak = 3;
        v.turn = 1;
        v.drawnTile = -1;
        v.flowerSeat = 2;
        v.wallCount = 60;
        v.discardTile = 9;
        v.command = 16;
        v.withFlowers = v.kongExposed = true;
        v.dice = new int[] {1, 2, 3};
        v.seatWinds = new int[] {0, 1, 2, 3};
        v.flowers = new int[][] {{34}, {}};
        v.hands = new int[][] {{1, 2, 3}, {-1}};
        v.discards = new int[][] {{7, 8}};
        v.playerNames = new String[] {"a", "bé"};
        v.readyDeclared = new boolean[] {false, true};
        v.actionOptions = new Vector<>(java.util.List.of(16, 15));
        v.kongOptions = new Vector<>(java.util.List.of(5));
        v.chowOptions = new Vector<>(java.util.List.of(new int[] {1, 2, 3}));
        RoundState r = v.roundResult = new RoundState();
        r.winnerWind = 1;
        r.loserWind = 2;
        r.winningTile = 33;
        r.winnerName = "w";
        r.loserName = "l";
        r.totalText = "t";
        r.selfDrawn = true;
        r.flowers.add(35);
        r.hand.add(4);
        Card pong = new Card();
        pong.state = 3;
        pong.value = 6;
        pong.declared = true;
        pong.slots = new int[] {6, 6, 6};
        r.melds.add(pong);
        Note note = new Note();
        note.label = "8x";
        note.name = "n";
        r.entries.add(note);
        v.melds = new Card[][] {{pong}, {}};
        Panel p = new Panel();
        p.x = 2;
        p.y = 1;
        p.size = -1;
        p.visible = true;
        p.text = "Pixel";
        v.seats = new Panel[] {p};
        return v;
    }

    @Test
    public void aDroppedConnectionArrivesAsALeave() throws Exception {
        join();
        ProtocolMessage hello = MessagePool.obtain(1);
        hello.name = "x";
        hello.target = 1;
        client.send(hello);
        atHost.next(2, hello);
        // The client stops without sending a leave. The host must still report, from peer 2, a
        // message byte-equal to a fresh obtain(2), the kind the client sends as its leave in the
        // first test.
        client.stop();
        assertEquals(2, atHost.next(2, MessagePool.obtain(2)).sequence);

        GameEvents second = new GameEvents();
        second.listener = atClient;
        // Sharing the old client's headers map makes the new client connect to the same host.
        second.headers = client.headers;
        second.connect();
        second.send(hello);
        atHost.next(2, hello); // the free id is given again
        // Closing the host reaches the client as that same kind of message from peer 1, and
        // empties the host's peer map, including its own player's entry.
        host.close();
        atClient.next(1, MessagePool.obtain(2));
        assertTrue(host.peers.isEmpty());
    }

    @Test
    public void aClientThatCannotConnectIsRefreshed() throws Exception {
        client.listener = atClient;
        PacketHeader header = new PacketHeader();
        header.address = "127.0.0.1";
        client.headers.put(1, header);
        client.connect();
        assertNotNull(atClient.refreshed.poll(5, TimeUnit.SECONDS));
    }
}
