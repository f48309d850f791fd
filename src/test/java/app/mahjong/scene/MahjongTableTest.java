package app.mahjong.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import app.config.Config;
import app.game.DataStream;
import app.game.SpriteRenderer;
import app.game.sprite.StateIcon;
import app.multicast.PeerInfo;
import app.multicast.ProtocolMessage;
import app.util.MessagePool;
import com.game.core.GameBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The host table (level 6) played as the local player would, with computers in seats 1-3. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the result list measures its lines in real text
public class MahjongTableTest {
    private GameBean bean;
    private MahjongScene table;
    private GameModel m;

    @Before
    public void sitDown() {
        bean = (GameBean) RuntimeEnvironment.getApplication();
        bean.context = bean;
        bean.initState();
        bean.initServices();
        bean.frame.scaleX = bean.frame.scaleY = 1;
        PeerInfo me = new PeerInfo();
        me.id = 1;
        me.name = "me";
        bean.assets.peers.put(1, me);
        table = (MahjongScene) bean.pool.getEntity(6);
        table.reset();
        m = table.state2;
        m.random = new Random(7);
        table.tick(); // state 0 seats the players and lays out an empty round
    }

    private void touch(int action, int[] p) {
        table.onTouch(p[0], p[1], MotionEvent.obtain(0, 0, action, p[0], p[1], 0));
    }

    private static int[] at(SpriteRenderer r) {
        return new int[]{r.offsetX + (r.hitBounds[0] + r.hitBounds[2]) / 2, r.offsetY + (r.hitBounds[1] + r.hitBounds[3]) / 2};
    }

    private void tap(SpriteRenderer r) {
        touch(0, at(r));
        touch(1, at(r));
    }

    private void drag(SpriteRenderer tile, int[] to) {
        touch(0, at(tile));
        touch(2, to);
        touch(1, to);
    }

    private SpriteRenderer handTile(int i) {
        return (SpriteRenderer) ((Map) table.handTiles.get(0)).get(i);
    }

    private StateIcon option(int code) {
        for (Object b : table.choicePanel.buttons) if (((StateIcon) b).mode == code) return (StateIcon) b;
        throw new AssertionError("no option " + code);
    }

    private static Vector tiles(Integer... t) {
        return new Vector(Arrays.asList(t));
    }

    private void runUntil(int state) {
        for (int i = 0; i < 30 && table.state != state; i++) table.tick();
        assertEquals(state, table.state);
    }

    @Test
    public void aRoundOfDiscardingEachDrawnTileEndsInAWinOrADrawGame() {
        int end = table.state;
        for (int t = 0; t < 3000 && end != 16 && end != 18 && end != 20; t++, end = table.state) {
            if (end == 6) drag(table.cursor, at(table.discardButton));
            else if (end > 11 && end < 14 && table.choicePanel.mode == 1 && !table.choicePanel.buttons.isEmpty()) tap(option(end == 12 ? 22 : 17));
            table.tick();
            table.update(16);
        }
        assertEquals(16, m.hands[0].size());
        if (end == 18) assertEquals(0, m.wall.size());
        else assertTrue(end + " ends no round", (end == 16 || end == 20) && m.roundResult.totalFan > 0);
    }

    @Test
    public void theLocalPlayerPongsAComputersDiscardAndDiscardsByTouch() {
        Vector other = tiles(0, 2, 4, 6, 8, 9, 11, 15, 17, 18, 20, 22, 24, 26, 28, 33);
        m.hands = new Vector[]{tiles(0, 1, 2, 9, 10, 11, 13, 13, 18, 19, 20, 27, 27, 30, 31, 32), other, other, (Vector) other.clone()};
        m.turn = 3;
        m.drawnTile = 13;
        Card discard = new Card();
        discard.value = 13;
        table.onTileDiscarded(discard);
        assertEquals(13, table.state);
        tap(option(19));
        runUntil(6);
        Card pong = (Card) m.melds[0].get(0);
        assertEquals(3, pong.state);
        assertEquals(13, pong.value);
        assertEquals(14, m.hands[0].size());
        assertEquals(3, m.loser);

        drag(handTile(0), new int[]{5, 5}); // outside the discard area: the tile goes back
        assertEquals(6, table.state);
        drag(handTile(0), at(table.discardButton));
        assertEquals(0, m.discardTile);
        assertEquals(13, m.hands[0].size());
        assertTrue(table.state != 6);
    }

    @Test
    public void aConcealedSelfDrawnAllPungsHandScoresItsFansAndTheDealerDealsAgain() {
        m.dealerStreak = 2;
        m.turn = 0; // the local player deals
        m.hands[0] = tiles(0, 0, 0, 9, 9, 9, 18, 18, 27, 27, 27, 28, 28, 28, 30, 30);
        m.drawnTile = 30;
        table.buildTileLayout(m.hands, m.melds, -1);
        table.chooseDiscard(true);
        tap(option(15));
        assertEquals(20, table.state);
        String[] fan = Config.fanNames;
        Vector expected = tiles(3, 3, 4, 8, 1, 1, 1);
        Vector names = new Vector(Arrays.asList(Config.itemNames[1], fan[5], fan[18], fan[17], fan[26], fan[30], fan[31]));
        Vector entries = m.roundResult.entries;
        for (int i = 0; i < entries.size(); i++) {
            assertEquals(names.get(i), ((Note) entries.get(i)).name);
            assertEquals(expected.get(i), ((Note) entries.get(i)).amount);
        }
        assertEquals(expected.size(), entries.size());
        assertEquals(21, m.roundResult.totalFan);
        assertEquals(3 * 100 + 63 * 50, m.playerInfos[0].score); // wins +3, points +3 x 21
        assertEquals(-100 - 21 * 50, m.playerInfos[2].score);

        tap(table.chiButton); // the result panel
        assertEquals(19, table.state);
        touch(0, new int[]{500, 500});
        for (int y = 490; y >= 470; y -= 10) touch(2, new int[]{500, y});
        touch(1, new int[]{500, 470});
        assertEquals(30, table.timerBar.scrollPos);

        tap(table.okButton); // next round
        table.tick();
        assertEquals(0, m.dealer());
        assertEquals(0, m.turn);
        assertEquals(3, m.dealerStreak);
        assertEquals(3, bean.dealerStreak);
    }

    private static ProtocolMessage message(int sequence, int claim) {
        ProtocolMessage msg = MessagePool.obtain(sequence);
        msg.name = "guest";
        msg.extra = new Card();
        msg.extra.state = claim;
        return msg;
    }

    /** Peer 2 joins and a new round seats it in seat 1; returns what is sent to it. */
    private ByteArrayOutputStream seatGuest() {
        ByteArrayOutputStream wire = new ByteArrayOutputStream(); // the guest's connection
        bean.assets.streams.put(2, wire);
        table.onMessage(message(1, 0), 2);
        table.state = 0;
        table.tick();
        return wire;
    }

    @Test
    public void aGuestWhoseAnswerToADiscardIsRejectedIsAskedAgain() throws Exception {
        ByteArrayOutputStream wire = seatGuest();
        Vector other = tiles(0, 2, 4, 6, 8, 9, 11, 15, 17, 18, 20, 22, 24, 26, 28, 33);
        m.hands = new Vector[]{other, tiles(12, 14, 0, 2, 4, 6, 8, 18, 20, 22, 24, 26, 27, 28, 30, 33), other, other};
        m.turn = 0;
        m.drawnTile = 13;
        Card discard = new Card();
        discard.value = 13;
        table.onTileDiscarded(discard); // the guest may chow
        table.onMessage(message(5, 1), 2); // a kong it was not offered

        bean.assets.sender.submit(() -> { }).get(); // all sent
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(wire.toByteArray()));
        LevelData view = null;
        while (in.available() > 0) {
            byte[] frame = new byte[in.readInt()];
            in.readFully(frame);
            view = new ProtocolMessage(new DataStream(frame)).config;
        }
        assertEquals(18, view.command);
        assertEquals(tiles(18, 17), view.actionOptions);
    }

    @Test
    public void theChoicePanelStaysShutWhenOnlyAnotherSeatMayClaim() {
        Vector other = tiles(0, 2, 4, 6, 8, 9, 11, 15, 17, 18, 20, 22, 24, 26, 33, 33);
        m.hands = new Vector[]{tiles(0, 1, 2, 9, 10, 11, 13, 13, 18, 19, 20, 27, 27, 30, 31, 32), other, other, other};
        m.turn = 3;
        m.drawnTile = 33;
        Card discard = new Card();
        discard.value = 33; // seats 1 and 2 may pong it, the local player (seat 0) not
        table.onTileDiscarded(discard);
        assertEquals(13, table.state);
        assertEquals(0, table.choicePanel.mode);
    }

    @Test
    public void aGuestLeavingWhileItsReadyChoiceIsAwaitedIsDeclaredReady() {
        seatGuest();
        m.turn = 1;
        table.state = 12;
        table.onMessage(message(2, 0), 2); // the guest leaves
        assertTrue(m.readyDeclared[1]);
        assertEquals(11, table.state);
    }

    @Test
    public void aGuestLeavingOnItsTurnAfterAPongOnlyDiscards() {
        seatGuest();
        m.hands[1] = tiles(0, 0, 0, 0, 2, 4, 6, 10, 12, 14, 20, 22, 24, 33);
        m.turn = 1;
        m.drawnTile = -2; // as a pong leaves it
        table.state = 21;
        table.onMessage(message(2, 0), 2); // the guest leaves
        assertFalse(m.afterKong); // no concealed kong, as only a draw allows one
        assertEquals(33, m.discardTile);
        assertEquals(13, m.hands[1].size());
    }
}
