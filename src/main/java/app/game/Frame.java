package app.game;

/**
 * The screen's size in pixels and the scale from layout units (1280 x 752) to pixels.
 */
public final class Frame {
    /**
     * Plain holder; nobody checks the values.
     */
    public float cornerRadius;

    public float scaleY;

    public int screenWidth;

    public int screenHeight;

    public float scaleX;

}
