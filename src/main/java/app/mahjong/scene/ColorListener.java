package app.mahjong.scene;

/**
 * Callback interface for receiving the selected color
 * from {@link ColorWheelView}.
 */
public interface ColorListener {
    /**
     * Receives the ARGB color chosen on the wheel.
     */
    void onColorPicked(int color);
}
