/*
 * Title scene with a backdrop, a version banner, a scrolling strip of tiles and buttons. Some
 * buttons post handler messages at once, while start and settings run a fade first. onTouch only
 * sets flags or starts the fade. tick turns those flags into a toggle of bean.enabled, or into a
 * new bean.state once the fade finishes. update drives the fade and the strip's back-and-forth
 * scroll, which draw reads through the strip sprite's offsetX2.
 */
package app.mahjong.scene;

import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.view.MotionEvent;

import app.config.Config;
import app.game.GameEntity;
import app.game.sprite.EffectSprite;
import app.game.sprite.FadeOverlay;
import app.game.sprite.IconSprite;
import app.game.sprite.NumberView;
import app.game.sprite.PositionSprite;
import app.game.sprite.StateIcon;
import com.game.core.GameBean;

public final class MainScene extends GameEntity {
    public IconSprite backdrop;
    public IconSprite panel;
    public EffectSprite startButton;
    public PositionSprite scoreDisplay;
    public EffectSprite settingsButton;
    public StateIcon exitButton;
    public StateIcon helpButton;
    public FadeOverlay animator;
    public NumberView banner;
    public EffectSprite okButton;

    public MainScene(GameBean gameBean) {
        super(gameBean);
    }

    @Override
    public final void pause() {
        // Sets bean.state to -2 at once, without a fade.
        bean.state = -2;
    }

    @Override
    public final void tick() {
        // State 0 runs on the first tick. It sends message 5 and gives okButton its face from
        // bean.enabled: 22 when true, 23 when false.
        if (state == 0) {
            bean.handler.sendEmptyMessage(5);
            if (bean.enabled) {
                okButton.reset(22);
            } else {
                okButton.reset(23);
            }
            state = 1;
        } else if (state == 1) {
            // Each okButton tap flips bean.enabled, swaps the face to match, and clears the flag,
            // so one tap toggles exactly once.
            if (okButton.paused) {
                bean.enabled = !bean.enabled;

                if (bean.enabled) {
                    okButton.reset(22);
                } else {
                    okButton.reset(23);
                }
                okButton.setPaused(false);
            }

            // Start and settings take effect only once their fade has finished (mode 2): start
            // moves bean.state to 3 and settings to 1.
            if (animator.mode == 2) {
                if (startButton.paused) {
                    bean.state = 3;
                    startButton.setPaused(false);
                } else if (settingsButton.paused) {
                    bean.state = 1;
                    settingsButton.setPaused(false);

                }
            }
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        backdrop.draw(canvas);
        startButton.drawByState(canvas);
        PositionSprite numSprite = scoreDisplay;
        // This first image is drawn before the clip is set, so the clip does not cut it.
        numSprite.drawImage(canvas, 214 + 78, numSprite.offsetX, scoreDisplay.offsetY);
        // the scrolling tile strip is drawn inside this clip area, restored below
        numSprite.clipRect(canvas,
                numSprite.offsetX + Config.mainScoreClip[0],
                numSprite.offsetY + Config.mainScoreClip[1],
                Config.mainScoreClip[2], Config.mainScoreClip[3]);
        // Tile i is drawn at offsetX + strip[0] + i * strip[2] - offsetX2, so raising offsetX2
        // slides the whole row left. For example, with strip[2] = 40 and offsetX2 = 480, tile 12
        // lands where tile 0 starts. mainScoreTiles needs at least 13 entries.
        for (int i = 0; i < 13; i++) {
            int i2 = Config.mainScoreTiles[i];
            int i3 = numSprite.offsetX + Config.mainScoreStrip[0];
            int i4 = Config.mainScoreStrip[2];
            numSprite.drawImage(canvas, i2, (i * i4 + i3) - (numSprite.offsetX2),
                    numSprite.offsetY + Config.mainScoreStrip[1]);
        }
        // Everything drawn after this point is unclipped.
        canvas.restore();
        settingsButton.drawByState(canvas);
        exitButton.draw(canvas);
        helpButton.draw(canvas);
        banner.draw(canvas);
        panel.draw(canvas);
        okButton.drawByState(canvas);
        animator.draw(canvas);
    }

    @Override
    public final void reset() {
        // okButton is only placed here; it gets its face in tick state 0.
        backdrop = new IconSprite(bean);
        banner = new NumberView(bean);
        StringBuilder append = new StringBuilder().append("v");
        String versionName;
        try {
            // The banner text is v followed by the package version. If the lookup fails, the text
            // becomes vnull.
            versionName = bean.getPackageManager().getPackageInfo(bean.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "null";
        }
        banner.label = append.append(versionName).toString();
        banner.setOffset(Config.mainVersionOffset);
        banner.reset(1);

        startButton = new EffectSprite(bean);
        startButton.setOffset(Config.mainStartOffset);
        startButton.setHitBounds(Config.mainStartBounds);
        startButton.reset(2);

        scoreDisplay = new PositionSprite(bean);
        scoreDisplay.setOffset(Config.mainScoreOffset);
        scoreDisplay.setHitBounds(Config.mainScoreBounds);
        scoreDisplay.reset(1);
        // The scroll limit is twelve tile steps, the distance that brings the last of the 13 tiles
        // to the first tile's place.
        scoreDisplay.offsetY2 = Config.mainScoreStrip[2] * 12;

        settingsButton = new EffectSprite(bean);
        settingsButton.setOffset(Config.mainSettingsOffset);
        settingsButton.setHitBounds(Config.mainSettingsBounds);
        settingsButton.reset(1);

        exitButton = new StateIcon(bean);
        exitButton.setOffset(Config.mainExitOffset);
        exitButton.setHitBounds(Config.mainExitBounds);
        exitButton.reset(1);

        helpButton = new StateIcon(bean);
        helpButton.setOffset(Config.mainHelpOffset);
        helpButton.setHitBounds(Config.mainHelpBounds);
        helpButton.reset(2);

        panel = new IconSprite(bean);
        panel.setOffset(Config.mainPanelOffset);
        panel.reset(2);

        animator = new FadeOverlay(bean, 1);
        animator.reset(3);

        okButton = new EffectSprite(bean);
        okButton.setOffset(Config.mainOkOffset);
        okButton.setHitBounds(Config.mainOkBounds);
    }

    @Override
    public final void update(long j) {
        // The strip runs a four-mode loop. Mode 1 waits while index counts up to strip[3]. Mode 2
        // moves offsetX2 forward by 1 per update until it passes offsetY2. Mode 3 waits again.
        // Mode 4 moves it back until it drops below 0, then mode 1 starts over. Any other mode
        // leaves the strip still.
        animator.update(j);
        PositionSprite numSprite = scoreDisplay;
        if (numSprite.mode == 1) {
            int i = numSprite.index;
            if (i < Config.mainScoreStrip[3]) {
                numSprite.index = i + 1;
                return;
            }
            numSprite.mode = 2;
            return;
        }
        if (numSprite.mode == 2) {
            int i2 = numSprite.offsetX2 + 1;
            numSprite.offsetX2 = i2;
            // Clamped to the limit, and index is reset for the next wait. With a step of 40 the
            // limit is 480, so starting from 0 the strip passes it on the 481st update in mode 2.
            if (i2 > numSprite.offsetY2) {
                numSprite.offsetX2 = numSprite.offsetY2;
                numSprite.index = 0;
                numSprite.mode = 3;
                return;
            }
            return;
        }
        if (numSprite.mode != 3) {
            if (numSprite.mode == 4) {
                int i3 = numSprite.offsetX2 - 1;
                numSprite.offsetX2 = i3;
                if (i3 < 0) {
                    numSprite.offsetX2 = 0;
                    numSprite.index = 0;
                    numSprite.mode = 1;
                    return;
                }
                return;
            }
            return;
        }
        // The mode 3 wait uses the same count as mode 1 and ends in mode 4.
        int i4 = numSprite.index;
        if (i4 < Config.mainScoreStrip[3]) {
            numSprite.index = i4 + 1;
        } else {
            numSprite.mode = 4;
        }
    }

    @Override
    public final void onTouch(float f, float f2, MotionEvent motionEvent) {
        int i = (int) f;
        int i2 = (int) f2;
        // Reacts only to ACTION_DOWN, and only in state 1 while no fade is running. The first
        // button hit in this order wins.
        if (state != 1 || motionEvent.getAction() != MotionEvent.ACTION_DOWN || animator.mode != 0) {
            return;
        }
        if (startButton.isHit(i, i2)) {
            animator.reset(1);
            startButton.setPaused(true);
        } else if (settingsButton.isHit(i, i2)) {
            animator.reset(1);
            settingsButton.setPaused(true);
        } else if (scoreDisplay.isHit(i, i2)) {
            // The strip, exit and help act at once through handler messages 1, 2 and 3, with no
            // fade and no flag.
            bean.handler.sendEmptyMessage(1);
        } else if (exitButton.isHit(i, i2)) {
            bean.handler.sendEmptyMessage(2);
        } else if (okButton.isHit(i, i2)) {
            okButton.setPaused(true);
        } else if (helpButton.isHit(i, i2)) {
            bean.handler.sendEmptyMessage(3);
        }
    }
}
