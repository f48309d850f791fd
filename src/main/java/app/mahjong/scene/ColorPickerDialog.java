/*
 * Shows a hue wheel in a dialog and maps a position along the wheel to a color. hueToColor blends
 * linearly between neighbouring entries of HUE_COLORS, which ColorWheelView also uses for its
 * sweep gradient, so the picked color matches the ring under the finger. onCreate builds the wheel
 * with the initial color and a ColorDialogListener made over this dialog.
 */
package app.mahjong.scene;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

/**
 * A color picker dialog with a hue wheel and a selected
 * color indicator at the center. Uses {@link ColorWheelView}
 * for the touch and drawing.
 */
public final class ColorPickerDialog extends Dialog {
    /**
     * Seven stops give six equal segments; red opens and closes the list so the ring joins without
     * a seam.
     */
    public static final int[] HUE_COLORS = {Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN, Color.GREEN, Color.YELLOW, Color.RED};
    public final ColorListener listener;
    public final int initialColor;

    public ColorPickerDialog(Context context, ColorListener listener, int color) {
        super(context);
        this.listener = listener;
        initialColor = color;
    }

    public static int hueToColor(float position) {
        if (position <= 0.0F) {
            return HUE_COLORS[0];
        } else if (position >= 1.0F) {
            return HUE_COLORS[6];
        } else {
            // Position is strictly between 0 and 1 here, so index is 0 to 5 and index + 1 stays in
            // range. Example: 0.25 becomes 1.5, so index 1 and fraction 0.5 blend magenta into
            // blue, giving red Math.round(-127.5) + 255 = 128 and the color (255, 128, 0, 255).
            position *= 6;
            int index = (int)position;
            position -= (float)index;
            int from = HUE_COLORS[index];
            int to = HUE_COLORS[index + 1];
            int base = Color.alpha(from);
            int alpha = Math.round((float)(Color.alpha(to) - base) * position) + base;
            base = Color.red(from);
            int red = Math.round((float)(Color.red(to) - base) * position) + base;
            base = Color.green(from);
            int green = Math.round((float)(Color.green(to) - base) * position) + base;
            base = Color.blue(from);
            return Color.argb(alpha, red, green, base + Math.round(position * (float)(Color.blue(to) - base)));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ColorListener listener = new ColorDialogListener(this);
        ColorWheelView wheelView = new ColorWheelView(getContext(), listener, initialColor);
        setContentView(wheelView);
        setTitle("Pick a Color");
    }

}
