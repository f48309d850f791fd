package util;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import app.game.Frame;

/** Drawing helpers shared by the sprites. */
public final class DrawUtil {
    /**
     * Draws d with its top-left at (x, y) in layout units, scaled to the screen by the frame's
     * factors; w and h are already in pixels.
     */
    public static void drawDrawable(Canvas c, Drawable d, int x, int y, int w, int h, Frame m) {
        // Truncates rather than rounds, so 101 units at scale 0.5 start at pixel 50.
        int left = (int) (x * m.scaleX);
        int top = (int) (y * m.scaleY);
        // w and h are added unscaled, since they are already in pixels.
        d.setBounds(left, top, left + w, top + h);
        d.draw(c);
    }
}
