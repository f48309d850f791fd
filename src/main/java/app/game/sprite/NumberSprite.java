/*
 * Draws a number, a tile or a fixed image chosen by mode. digitIndex indexes the Config image
 * table that the mode uses, and in the scaled modes 3 to 14 tick serves as both width and height,
 * so it sets the drawn size. Modes outside 1 to 15 draw nothing.
 */
package app.game.sprite;

import android.graphics.Canvas;

import com.game.core.GameBean;

import app.game.SpriteRenderer;

import app.config.Config;

public final class NumberSprite extends SpriteRenderer {
    public int digitIndex;
    public int tick;
    public NumberSprite(GameBean bean) {
        super(bean);
    }

    public final void draw(Canvas canvas) {
        if (mode == 1) {
            // digitIndex must be a valid index into whichever table the current mode uses.
            drawImage(canvas, Config.digitImages[digitIndex], offsetX, offsetY);
        } else if (mode == 2) {
            drawImage(canvas, Config.tileImages[digitIndex], offsetX, offsetY);
        } else if (mode == 3) {
            drawScaledImage(canvas, Config.digitImages[digitIndex], offsetX, offsetY, tick, tick);
        } else if (mode == 4) {
            drawScaledImage(canvas, 189, offsetX, offsetY, tick, tick);
        } else if (mode == 5) {
            drawScaledImage(canvas, 190, offsetX, offsetY, tick, tick);
        } else if (mode == 6) {
            drawScaledImage(canvas, 191, offsetX, offsetY, tick, tick);
        } else if (mode == 7) {
            drawScaledImage(canvas, Config.tileImages[digitIndex], offsetX, offsetY, tick, tick);
        } else if (mode == 8) {
            drawScaledImage(canvas, Config.mode8Images[digitIndex], offsetX, offsetY, tick, tick);
        } else if (mode == 9) {
            drawScaledImage(canvas, Config.mode9Images[digitIndex], offsetX, offsetY, tick, tick);
        } else if (mode == 10) {
            drawScaledImage(canvas, Config.mode10Images[digitIndex], offsetX, offsetY, tick, tick);
        } else if (mode == 11) {
            drawScaledImage(canvas, 241, offsetX, offsetY, tick, tick);
        } else if (mode == 12) {
            drawScaledImage(canvas, 250, offsetX, offsetY, tick, tick);
        } else if (mode == 13) {
            drawScaledImage(canvas, 249, offsetX, offsetY, tick, tick);
        } else if (mode == 14) {
            drawScaledImage(canvas, 248, offsetX, offsetY, tick, tick);
        } else if (mode == 15) {
            // Mode 15 stacks two images: a fixed one shifted by overlayLayout[0] and [1], then the
            // digit on top, scaled to overlayLayout[2] by overlayLayout[3]; the later call paints
            // over the earlier one.
            drawImage(canvas, 291, offsetX + Config.overlayLayout[0], offsetY + Config.overlayLayout[1]);
            drawScaledImage(canvas, Config.digitImages[digitIndex], offsetX, offsetY, Config.overlayLayout[2], Config.overlayLayout[3]);
        }
    }
}
