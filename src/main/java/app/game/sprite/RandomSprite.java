/*
 * Draws one image from Config.spriteImages, picked by index2 in mode 1 or by offset in mode 2;
 * other modes draw nothing.
 */
package app.game.sprite;

import android.graphics.Canvas;

import com.game.core.GameBean;

import java.util.Random;

import app.game.SpriteRenderer;

import app.config.Config;

public final class RandomSprite extends SpriteRenderer {
    public final Random random;
    public int offset;
    public int index2;

    public RandomSprite(GameBean bean) {
        super(bean);
        random = new Random();
    }

    public final void draw(Canvas canvas) {
        if (mode == 1) {
            drawImage(canvas, Config.spriteImages[index2], offsetX, offsetY);
        } else if (mode == 2) {
            // offset serves as both the image index and the x shift, so it must be a valid index
            // of spriteImages.
            drawImage(canvas, Config.spriteImages[offset], offsetX + offset, offsetY);
        }
    }
}
