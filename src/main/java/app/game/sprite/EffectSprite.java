/*
 * Draws one effect image chosen by mode and fades it in. While timer is under 5, each draw
 * increments timer and uses alpha 125; after that the image is drawn fully opaque. Most modes go
 * through drawFrames. Mode 4 fills a 230 by 100 rounded rectangle with scaledPaint using the same
 * fade, and modes 16 to 19 and 21 draw at once with no fade. setPaused(true) zeroes timer so the
 * fade plays again.
 */
package app.game.sprite;

import android.graphics.Canvas;

import com.game.core.GameBean;

import app.game.ScaledPaint;
import app.game.SpriteRenderer;

public final class EffectSprite extends SpriteRenderer {
    public boolean paused;
    public int timer;
    public ScaledPaint scaledPaint;
    public EffectSprite(GameBean bean) {
        super(bean);
    }

    /**
     * timer is shared by all modes, so switching mode partway through a fade continues that fade
     * rather than restarting it. Modes outside 1 to 24 draw nothing.
     */
    public final void drawByState(Canvas canvas) {
        if (mode == 1) {
            drawFrames(canvas, 3);
        } else if (mode == 2) {
            drawFrames(canvas, 5);
        } else if (mode == 3) {
            drawFrames(canvas, 8);
        } else if (mode == 4) {
            if (timer < 5) {
                timer++;
                scaledPaint.setAlpha(125);
            } else {
                scaledPaint.setAlpha(255);
            }
            // scaledPaint must be assigned before mode 4 is drawn, and the alpha set here stays on
            // that paint for any later user.
            drawRoundRect(canvas, offsetX, offsetY, 230, 100, scaledPaint);
        } else if (mode == 5) {
            drawFrames(canvas, 9);
        } else if (mode == 6) {
            drawFrames(canvas, 11);
        } else if (mode == 7) {
            drawFrames(canvas, 12);
        } else if (mode == 8) {
            drawFrames(canvas, 13);
        } else if (mode == 9) {
            drawFrames(canvas, 278);
        } else if (mode == 10) {
            drawFrames(canvas, 279);
        } else if (mode == 11) {
            drawFrames(canvas, 282);
        } else if (mode == 12) {
            drawFrames(canvas, 275);
        } else if (mode == 13) {
            drawFrames(canvas, 276);
        } else if (mode == 14) {
            drawFrames(canvas, 280);
        } else if (mode == 15) {
            drawFrames(canvas, 281);
        } else if (mode == 16) {
            drawImage(canvas, 283, offsetX, offsetY);
        } else if (mode == 17) {
            drawImage(canvas, 284, offsetX, offsetY);
        } else if (mode == 18) {
            drawImage(canvas, 285, offsetX, offsetY);
        } else if (mode == 19) {
            drawImage(canvas, 286, offsetX, offsetY);
        } else if (mode == 20) {
            drawFrames(canvas, 287);
        } else if (mode == 21) {
            drawImage(canvas, 288, offsetX, offsetY);
        } else if (mode == 22) {
            drawFrames(canvas, 289);
        } else if (mode == 23) {
            drawFrames(canvas, 290);
        } else if (mode == 24) {
            drawFrames(canvas, 10);
        }
    }
    public final void drawFrames(Canvas canvas, int i) {
        if (timer < 5) {
            timer++;
            drawImageWithAlpha(canvas, i, offsetX, offsetY, 125);
        } else {
            drawImage(canvas, i, offsetX, offsetY);
        }
    }
    /**
     * Unpausing leaves timer as it is, so the fade does not replay.
     */
    public final void setPaused(boolean paused) {
        this.paused = paused;
        if (paused) timer = 0;
    }
}
