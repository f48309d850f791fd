/*
 * In mode 1, draws text twice at the same point, first with paint 24 and then with paint 23 over
 * it; other modes draw nothing.
 */
package app.game.sprite;

import android.graphics.Canvas;

import com.game.core.GameBean;

import app.game.SpriteRenderer;

public final class TextSprite  extends SpriteRenderer{

    public String text = "";

    public TextSprite(GameBean bean) {
        super(bean);
    }

    public final void draw(Canvas canvas) {
        if (mode == 1) {
            drawText(canvas, text, offsetX, offsetY, getPaint(24));
            drawText(canvas, text, offsetX, offsetY, getPaint(23));
        }
    }
}
