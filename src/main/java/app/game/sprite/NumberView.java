/*
 * Draws either a label or a value string on a canvas, picking the string and the paints by the
 * inherited mode.
 */
package app.game.sprite;

import android.graphics.Canvas;

import app.game.SpriteRenderer;
import com.game.core.GameBean;

import util.LogUtils;

/**
 * 数值文本
 * */
public final class NumberView extends SpriteRenderer {
    /**
     * label has no default and is drawn only in modes 1 and 2; value starts as "0" so modes 3 and
     * 4 have text before setValue.
     */
    public String label, value;
    public NumberView(GameBean gameBean) {
        super(gameBean);
        value = "0";
    }

    /**
     * 设置数值
     * @param value 数值
     */
    public final void setValue(int value) {
        this.value = LogUtils.concat("", value);
    }

    @Override
    public final void draw(Canvas canvas) {
        // Modes 2 to 4 draw one string twice at one point with two different paints; any other
        // mode draws nothing.
        switch (mode) {
            case 1:
                drawText(canvas, label, offsetX, offsetY, getPaint(2));
                break;
            case 2:
                drawText(canvas, label, offsetX, offsetY, getPaint(12));
                drawText(canvas, label, offsetX, offsetY, getPaint(11));
                break;
            case 3:
                drawText(canvas, value, offsetX, offsetY, getPaint(14));
                drawText(canvas, value, offsetX, offsetY, getPaint(13));
                break;
            case 4:
                drawText(canvas, value, offsetX, offsetY, getPaint(16));
                drawText(canvas, value, offsetX, offsetY, getPaint(15));
                break;
        }
    }
}
