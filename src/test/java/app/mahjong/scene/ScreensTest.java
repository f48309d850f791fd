package app.mahjong.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import app.config.Config;
import app.game.GameEntity;
import app.game.sprite.NumberSprite;
import app.game.sprite.ScoreSprite;
import app.multicast.PeerInfo;
import com.game.core.GameBean;

import java.util.Map;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {
    private GameBean bean;

    @Before
    public void setUp() {
        bean = (GameBean) RuntimeEnvironment.getApplication();
        bean.context = bean;
        bean.initState();
        bean.initServices();
        bean.frame.scaleX = 960 / 1280f;
        bean.frame.scaleY = 540 / 752f;
        bean.frame.screenWidth = 960;
        bean.frame.screenHeight = 540;
        bean.handler = new Handler(Looper.getMainLooper());
        PeerInfo host = new PeerInfo();
        host.id = 1;
        host.name = "Host";
        bean.assets.peers.put(1, host);
    }

    @Test
    public void eachLevelResetsAndDrawsAFrame() {
        LevelData view = new LevelData();
        view.command = 3;
        view.dice = new int[3];
        view.seatWinds = new int[] {0, 1, 2, 3};
        view.flowers = new int[][] {{34}, {35}, {36}, {37}};
        view.hands = new int[4][16];
        view.discards = new int[][] {{1, 2}, {3}, {4}, {5}};
        view.melds = new Card[4][0];
        view.playerNames = new String[] {"0", "0", "0", "0"};
        view.readyDeclared = new boolean[4];
        view.seats = new Panel[] {new Panel(), new Panel(), new Panel()};
        bean.config.levels.put(0, view);
        for (int level = 1; level <= 7; level++) {
            GameEntity scene = bean.pool.getEntity(level);
            scene.reset();
            // The rooms' and the lobby's first tick opens the network; the others run theirs.
            if (level < 3 || level > 5) {
                scene.tick();
                scene.tick();
            }
            for (int i = 0; i < 40; i++) scene.update(16);
            Bitmap frame = Bitmap.createBitmap(960, 540, Bitmap.Config.ARGB_8888);
            scene.draw(new Canvas(frame));
            assertFalse("level " + level + " drew nothing", frame.sameAs(blank(frame.getPixel(0, 0))));
        }
    }

    private static Bitmap blank(int color) {
        Bitmap b = Bitmap.createBitmap(960, 540, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    @Test
    public void fullHandsMeldsAndDiscardsStayOnTheTable() {
        MahjongScene table = (MahjongScene) bean.pool.getEntity(6);
        table.reset();
        Vector[] hands = new Vector[4];
        Vector[] melds = new Vector[4];
        Vector[] discards = new Vector[4];
        for (int seat = 0; seat < 4; seat++) {
            hands[seat] = new Vector();
            melds[seat] = new Vector();
            discards[seat] = new Vector();
            Card kong = new Card();
            kong.fill(seat);
            melds[seat].add(kong);
            for (int t = 0; t < 14; t++) hands[seat].add(t);
            for (int t = 0; t < 24; t++) discards[seat].add(t);
        }
        table.buildTileLayout(hands, melds, -1);
        table.buildDiscardTiles(discards);
        for (Map<?, ?> group : new Map[] {table.handTiles, table.meldTiles, table.discardTiles}) {
            for (Object row : group.values()) {
                for (Object tile : ((Map<?, ?>) row).values()) assertOnScreen((NumberSprite) tile);
            }
        }
        for (int seat = 0; seat < 4; seat++) {
            table.setTileFace(seat, 5);
            assertOnScreen(table.cursor);
        }
    }

    private static void assertOnScreen(NumberSprite tile) {
        // The tile faces fill three quarters of their square image across.
        int margin = tile.tick / 8;
        assertTrue(tile.offsetX + margin >= 0 && tile.offsetX + tile.tick - margin <= 1280);
        assertTrue(tile.offsetY + margin >= 0 && tile.offsetY + tile.tick - margin <= 752);
    }

    @Test
    public void hostRoomControlsChangeTheRoomSettingsAsTapped() {
        PuzzleScreen room = (PuzzleScreen) bean.pool.getEntity(4);
        room.reset();
        room.state = 1;
        room.refreshViews();

        tap(room, Config.leftButtonOffset, Config.leftButtonHitBounds);
        tap(room, Config.rightButtonOffset, Config.rightButtonHitBounds);
        tap(room, Config.resetOffset, Config.resetHitBounds);
        assertFalse(bean.flagB || bean.flagA || bean.flagC);
        assertEquals(2, room.soundIcon.mode);
        tap(room, Config.rotateUpOffset, Config.rotateHitBounds);
        tap(room, Config.moveRightOffset, Config.rotateHitBounds);
        tap(room, Config.moveRightOffset, Config.rotateHitBounds);
        assertEquals(90, bean.maxCount);
        assertEquals(70, bean.limit);
        assertEquals("70", room.levelIcon.text);
        tap(room, Config.rotateSpinOffset, Config.rotateSpinHitBounds);
        tap(room, Config.shuffleOffset, Config.shuffleHitBounds);
        tap(room, Config.shuffleOffset, Config.shuffleHitBounds);
        assertEquals(1, bean.dealerBase);
        assertEquals(2, bean.roundWind);
        assertEquals(2, room.moveIcon.frame);

        // Seat 3 opens its wind selector and takes south from seat 1.
        ScoreSprite selector = (ScoreSprite) room.cells.get(3);
        tap(room, Config.gridCellOffsets[3], Config.selectorHitBounds);
        assertTrue(selector.open);
        int[] south = {Config.gridCellOffsets[3][0] + Config.stateIconOffsets[1][0],
                Config.gridCellOffsets[3][1] + Config.stateIconOffsets[1][1]};
        tap(room, south, Config.stateIconHitBounds);
        assertFalse(selector.open);
        assertEquals(1, bean.slots[3].seatId);
        assertEquals(3, bean.slots[1].seatId);

        bean.slots[0].wins = 2;
        tap(room, Config.reshuffleOffset, Config.reshuffleHitBounds);
        assertEquals(0, bean.dealerBase + bean.roundWind + bean.slots[0].wins);
        int winds = 0;
        for (PlayerInfo slot : bean.slots) winds |= 1 << slot.seatId;
        assertEquals(15, winds);

        tap(room, Config.flipButtonOffset, Config.flipButtonHitBounds);
        assertEquals(4, room.state);
        for (int i = 0; i < 40; i++) room.update(16);
        room.tick();
        assertEquals(6, bean.state);
    }

    private static void tap(GameEntity scene, int[] offset, int[] bounds) {
        float x = offset[0] + (bounds[0] + bounds[2]) / 2f;
        float y = offset[1] + (bounds[1] + bounds[3]) / 2f;
        scene.onTouch(x, y, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        scene.tick();
    }
}
