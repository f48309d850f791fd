/*
 * Plain holder of a position, size, text and a visibility flag.
 */
package app.mahjong.scene;

public final class Panel {
    public int x;
    public int y;
    public int size;
    public String text;
    public boolean visible;
}
