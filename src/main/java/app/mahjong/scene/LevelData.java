package app.mahjong.scene;

import java.util.Vector;

/**
 * One view of the table as a seat sees it, sent by the host to each client (every per-seat array
 * rotated so that the receiver is index 0). drawnTile is -2 for none and -1 face down.
 */
public final class LevelData {
    public int roundWind;
    public int dealer;
    public int dealerStreak;
    public int turn;
    public int drawnTile;
    public int flowerSeat;
    public int wallCount;
    public int discardTile;
    public int command;
    public boolean withFlowers;
    public boolean kongExposed;
    public int[] dice;
    public int[] seatWinds;
    public int[][] flowers;
    public int[][] hands;
    public int[][] discards;
    public String[] playerNames;
    public boolean[] readyDeclared;
    public Vector actionOptions;
    public Vector kongOptions;
    public Vector chowOptions;
    public RoundState roundResult;
    public Card[][] melds;
    public Panel[] seats;
}
