package app.mahjong.scene;

/**
 * Player entry received from the host; the seat id picks the slot state.
 */
public final class PlayerInfo {
    public int seatId;
    public int wins;
    public int points;
    public int score;

    public final String describe() {
        return this.score + "";
    }
}
