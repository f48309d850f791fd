package app.game;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

/**
 * Anti-aliased {@link Paint} with convenience constructors and a scaled
 * stroke width setter.
 */
public final class ScaledPaint extends Paint {

    /** Reusable rectangle */
    public final Rect bounds = new Rect();
    /** Reusable float rectangle */
    public final RectF area = new RectF();
    /** Mode value set by callers */
    public int mode;

    public ScaledPaint(int a, int r, int g, int b) {
        super();
        setAntiAlias(true);
        setARGB(a, r, g, b);
    }

    /**
     * Bold text whose size is fontSize times scale, so one size value fits any screen density.
     */
    public ScaledPaint(float scale, int a, int r, int g, int b, int fontSize) {
        super();
        setAntiAlias(true);
        setTypeface(Typeface.DEFAULT_BOLD);
        setARGB(a, r, g, b);
        setTextSize(fontSize * scale);
    }

    public ScaledPaint(int color) {
        super();
        setColor(color);
        setAntiAlias(true);
    }
    /**
     * The stroke width is width times scale; for example 2 at scale 1.5 gives 3.
     */
    public final void setScaledStrokeWidth(float width, float scale) {
        setStrokeWidth(width * scale);
    }
}
