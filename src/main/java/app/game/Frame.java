package app.game;

/**
 * Holds the position and float parameters of a single frame.
 */
public final class Frame {
    /**
     * Plain holder; nobody checks the values.
     */
    public float alpha;

    public float angle;

    public float scaleX;

    public float scaleY;

    public int originX;

    public int originY;

    public float speed;

}
