/*
 * Draws one fixed image at offsetX, offsetY chosen by mode 0, 1 or 2; any other mode draws
 * nothing.
 */
package app.game.sprite;

import android.graphics.Canvas;

import com.game.core.GameBean;

import app.game.SpriteRenderer;

public final class IconSprite extends SpriteRenderer {
    public IconSprite(GameBean bean) {
        super(bean);
    }

    public final void draw(Canvas canvas) {
        if (mode == 0) {
            drawImage(canvas, 1, offsetX, offsetY);
        } else if (mode == 1) {
            drawImage(canvas, 274, offsetX, offsetY);
        } else if (mode == 2) {
            drawImage(canvas, 4, offsetX, offsetY);
        }
    }
}
