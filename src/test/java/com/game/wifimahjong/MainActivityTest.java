/*
 * Drives the whole app through Host on a 1280x752 screen. Each test starts from a fresh
 * MainActivity on the menu (level 2) with the interstitial dialog up. It then taps sprites or
 * screen points and waits with host.until for the bean's level, a scene's state or the latest
 * dialog to change. The helpers build on each other: closeAd comes before any menu tap, lobby
 * reaches level 3 through it, and dialogAfter catches whatever dialog an action opens. The @After
 * method stops the game loop after each test.
 */
package com.game.wifimahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.function.Predicate;

import app.game.GameEntity;
import app.mahjong.scene.ColorWheelView;
import app.mahjong.scene.GameScene2;
import app.mahjong.scene.MainScene;
import com.game.core.CoreController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The game's jobs, each from MainActivity's start as the player reaches them. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Host host;
    /**
     * The menu scene caught at start. It is valid only while level 2 stays current, because each
     * visit makes a new scene.
     */
    private MainScene menu;

    @Before
    public void start() {
        host = new Host(1280, 752);
        // Waits for level 2's scene to reach state 1 while a dialog exists, so every test begins
        // with the ad on show.
        menu = scene(2, m -> ((MainScene) m).state == 1 && ShadowDialog.getLatestDialog() != null);
    }

    @After
    public void stop() {
        host.stop();
    }

    /** The scene of a level once the game shows it (each visit makes a new one) and it is ready. */
    private <T extends GameEntity> T scene(int level, Predicate<GameEntity> ready) {
        // until returns silently after ten seconds, so a scene that never got ready is still
        // returned and fails later, at a cast or an assert.
        host.until(() -> host.bean.currentLevel == level && ready.test(host.bean.pool.getEntity(level)));
        return (T) host.bean.pool.getEntity(level);
    }

    /** Closes the interstitial on show and waits for the menu to take taps. */
    private void closeAd() {
        // 640,376 is the middle of the 1280x752 screen, inside the full-screen ad, whose view
        // dismisses the dialog when clicked.
        host.tap(640, 376);
        // Menu taps wait until the ad is gone and the menu's animator is back to mode 0.
        host.until(() -> !ShadowDialog.getLatestDialog().isShowing() && menu.animator.mode == 0);
    }

    private GameScene2 lobby() {
        closeAd();
        host.tap(menu.startButton);
        // Level 3's scene counts as ready once its state is 1 and its animator mode is 0.
        return scene(3, l -> l.state == 1 && ((GameScene2) l).animator.mode == 0);
    }

    private Dialog dialogAfter(Runnable action) {
        // The dialog that was latest before the action. Waiting for a different latest dialog
        // catches the one the action opens, whether or not it is still showing.
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        host.until(() -> ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theMenuAppearsFullScreen() {
        assertEquals(2, host.bean.currentLevel);
        // A scale of 1 on both axes means screen pixels equal game coordinates, which the fixed
        // tap points in these tests rely on.
        assertEquals(1f, host.bean.frame.scaleX, 0f);
        assertEquals(1f, host.bean.frame.scaleY, 0f);
        assertFalse(host.controller.willNotDraw());
        // 22 is the button's mode while sound is on; the toggle test moves it to 23 and back.
        assertEquals(22, menu.okButton.mode);
    }

    @Test
    public void anInterstitialShowsOnEnteringTheMenuAndTheNextLoadsWhenItCloses() {
        // The ad shown at start, kept so the test can tell that the one loaded after closing is a
        // new object.
        Object shown = host.activity.interstitialAd;
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        closeAd();
        // The next load is posted to the main looper, so run must idle it before interstitialAd
        // changes.
        host.run(100);
        assertNotNull(host.activity.interstitialAd);
        assertNotSame(shown, host.activity.interstitialAd);
    }

    @Test
    public void theSoundButtonTogglesSound() {
        closeAd();
        host.tap(menu.okButton);
        // Each tap is followed by only 100 ms of game time, and the toggle may land in a later
        // frame, hence until.
        host.until(() -> !host.bean.enabled);
        assertEquals(23, menu.okButton.mode);
        host.tap(menu.okButton);
        host.until(() -> host.bean.enabled);
        assertEquals(22, menu.okButton.mode);
    }

    @Test
    public void startLeadsToTheLobby() {
        assertSame(lobby(), host.bean.pool.getEntity(3));
        assertEquals(3, host.bean.state);
    }

    @Test
    public void theNameDialogSetsThePlayersName() {
        GameScene2 lobby = lobby();
        // In the lobby the button named pauseButton opens the name dialog, whose edit field is the
        // activity's usernameEdit.
        AlertDialog dialog = (AlertDialog) dialogAfter(() -> host.tap(lobby.pauseButton));
        assertEquals(host.bean.playerName, host.activity.usernameEdit.getText().toString());
        host.activity.usernameEdit.setText("Ann");
        // performClick skips touch routing. The following run gives the game time to take the new
        // name into the bean and the lobby's hud.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(100);
        assertEquals("Ann", host.bean.playerName);
        assertEquals("Ann", lobby.hud.label);
    }

    @Test
    public void aPickedColourBecomesThePlayersColour() {
        GameScene2 lobby = lobby();
        Dialog dialog = dialogAfter(() -> host.tap(lobby.menuButton));
        // The colour dialog's content view holds the wheel as its first child.
        ColorWheelView wheel = (ColorWheelView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        int[] at = new int[2];
        wheel.getLocationInWindow(at);
        // Host shifts dialog touches by half the gap between screen and decor, so the wheel's
        // screen point adds that half-gap. For example, a decor 800 wide gives (1280 - 800) / 2 =
        // 240.
        float x = at[0] + wheel.centerX + (1280 - dialog.getWindow().getDecorView().getWidth()) / 2f;
        float y = at[1] + wheel.centerY + (752 - dialog.getWindow().getDecorView().getHeight()) / 2f;
        host.tap(x - wheel.radius * 2.5f, y); // on the ring left of the middle: cyan
        host.tap(x, y);                       // the disc in the middle takes the colour
        // The tap on the middle disc both closes the dialog and stores the colour in bean.seed and
        // in the lobby's paint.
        assertFalse(dialog.isShowing());
        assertEquals(Color.CYAN, host.bean.seed);
        assertEquals(Color.CYAN, lobby.paint.getColor());
    }

    @Test
    public void theLogoPlaysTheSplashAndReturns() {
        closeAd();
        // The button named settingsButton leads to level 1, and the splash returns to level 2 by
        // itself.
        host.tap(menu.settingsButton);
        host.until(() -> host.bean.currentLevel == 1);
        assertEquals(1, host.bean.currentLevel);
        host.until(() -> host.bean.currentLevel == 2);
        assertEquals(2, host.bean.currentLevel);
    }

    @Test
    public void backOnTheMenuClosesTheGame() {
        closeAd();
        host.back();
        // On the menu, back finishes the activity without any confirm dialog.
        host.until(() -> host.activity.isFinishing());
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void theLeaveDialogFromTheHostRoomReturnsToTheMenu() {
        GameScene2 lobby = lobby();
        dialogAfter(() -> host.tap(lobby.startButton)); // the interstitial on entering the room
        // Level 4 is the room the lobby's start button opens; wait until its scene reaches state
        // 1.
        host.until(() -> host.bean.currentLevel == 4 && host.bean.pool.getEntity(4).state == 1);
        // Closes that room's interstitial with a tap in the screen's middle.
        host.tap(640, 376);
        // Back in the room opens an AlertDialog, and its positive button leads back to the menu at
        // level 2.
        AlertDialog dialog = (AlertDialog) dialogAfter(() -> host.back());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.until(() -> host.bean.currentLevel == 2);
        assertEquals(2, host.bean.currentLevel);
    }

    @Test
    public void aSurfaceMadeAgainRunsOneGameLoop() {
        // Ends the loop and then makes the surface again. Afterwards exactly one live thread may
        // have CoreController.run on its stack, so a second loop beside a leftover one would fail.
        host.stop();
        host.controller.surfaceCreated(host.controller.getHolder());
        host.run(100);
        long loops = Thread.getAllStackTraces().values().stream()
                .filter(stack -> Arrays.stream(stack).anyMatch(f -> f.getMethodName().equals("run")
                        && f.getClassName().equals(CoreController.class.getName())))
                .count();
        assertEquals(1, loops);
    }
}
