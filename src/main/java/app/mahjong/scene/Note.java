package app.mahjong.scene;

/**
 * Built by RoundState.createEntry, where label is amount followed by names[0].
 */
public final class Note {
    public String name = "";
    public String label = "";
    public int amount;
}
