/*
 * Draws a hue ring with a filled disc in the middle showing the current color, and turns touches
 * into color choices. onMeasure sizes the ring, the disc and both paints from the shorter view
 * side, and onDraw works in coordinates centred on the view. Touching off the disc sets the disc
 * color from the touch angle; a press that starts on the disc and is released on it reports the
 * disc color to the listener.
 */
package app.mahjong.scene;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

public final class ColorWheelView extends View {
    public final ColorListener listener;
    public float centerX;
    public float centerY;
    public float radius;
    public RectF bounds;
    public final Paint wheelPaint;
    public final Paint indicatorPaint;
    /**
     * While a press that began on the disc is held, this picks full or half alpha for the
     * selection ring.
     */
    public boolean insideDisc;
    /**
     * Set only by a press that starts inside the disc; cleared on release.
     */
    public boolean selecting;

    public ColorWheelView(Context context, ColorListener listener, int color) {
        super(context);
        this.listener = listener;
        // Centred at the origin because onDraw translates the canvas to the view centre first; a
        // null positions array spreads the colors evenly around the circle.
        SweepGradient gradient = new SweepGradient(0.0F, 0.0F, ColorPickerDialog.HUE_COLORS, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.wheelPaint = paint;
        paint.setShader(gradient);
        this.wheelPaint.setStyle(Paint.Style.STROKE);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.indicatorPaint = paint;
        paint.setColor(color);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        canvas.translate(this.centerX, this.centerY);
        canvas.drawOval(this.bounds, this.wheelPaint);
        canvas.drawCircle(0.0F, 0.0F, this.radius, this.indicatorPaint);
        if (this.selecting) {
            int color = this.indicatorPaint.getColor();
            this.indicatorPaint.setStyle(Paint.Style.STROKE);
            Paint paint = this.indicatorPaint;
            int alpha;
            if (this.insideDisc) {
                alpha = 255;
            } else {
                alpha = 128;
            }

            // setAlpha changes the paint color itself, so the color saved above is put back
            // afterwards; without that the disc and any later pick would carry the faded alpha.
            paint.setAlpha(alpha);
            canvas.drawCircle(0.0F, 0.0F, this.indicatorPaint.getStrokeWidth() + this.radius, this.indicatorPaint);
            this.indicatorPaint.setStyle(Paint.Style.FILL);
            this.indicatorPaint.setColor(color);
        }

    }

    @Override
    public final void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();
        this.centerX = (float)(width / 2);
        this.centerY = (float)(height / 2);
        int size = width;
        if (width > height) {
            size = height;
        }

        // Example with a 600-pixel shorter side: ring stroke 100, indicator stroke 20, disc radius
        // 100 and oval diameter 500, so the ring spans radii 200 to 300 and its outer edge meets
        // the view edge.
        this.wheelPaint.setStrokeWidth((float)(size / 6));
        this.indicatorPaint.setStrokeWidth((float)(size / 30));
        this.radius = this.wheelPaint.getStrokeWidth();
        float diameter = (float)size - this.wheelPaint.getStrokeWidth();
        this.bounds = new RectF(-diameter * 0.5F, -diameter * 0.5F, diameter * 0.5F, diameter * 0.5F);
        this.setMeasuredDimension(width, height);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - this.centerX;
        float dy = event.getY() - this.centerY;
        boolean inside;
        if (Math.sqrt(dy * dy + dx * dx) <= this.radius) {
            inside = true;
        } else {
            inside = false;
        }

        int color;
        switch(event.getAction()) {
            // A press off the disc has no break, so it falls into the move case and picks a color
            // at once.
            case MotionEvent.ACTION_DOWN:
                this.selecting = inside;
                if (inside) {
                    this.insideDisc = true;
                    this.invalidate();
                    return true;
                }
            case MotionEvent.ACTION_MOVE:
                if (this.selecting) {
                    if (this.insideDisc != inside) {
                        this.insideDisc = inside;
                    } else {
                        return true;
                    }
                } else {
                    // angle around the center as a fraction of a full turn
                    float angle = (float)Math.atan2(dy, dx) / 6.283185F;
                    // atan2 gives -0.5 to 0.5 of a turn and negatives are shifted up one turn.
                    // Example: a touch straight above the centre gives -0.25, then 0.75, which
                    // lies midway between green and yellow.
                    color = ColorPickerDialog.hueToColor(angle < 0.0F ? angle + 1.0F : angle);
                    this.indicatorPaint.setColor(color);
                }

                this.invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // A release off the disc ends the selection without reporting; a release with no
                // selection falls through to the default case.
                if (this.selecting) {
                    if (inside) {
                        color = this.indicatorPaint.getColor();
                        this.listener.onColorPicked(color);
                    }

                    this.selecting = false;
                    this.invalidate();
                    return true;
                }
            default:
                return true;
        }
    }
}
