package app.mahjong.scene;

import java.util.Random;
import java.util.Vector;

/**
 * The state of a round on the host's table, and the rules that move it on. Seats are 0 to 3;
 * drawnTile is -2 when no tile is drawn.
 */
public final class GameModel {
    public int dealerBase;
    public int dealerStreak;
    public int roundWind;
    public int winWeight;
    public int pointWeight;
    public int turn;
    public int flowerSeat;
    public int flowerChecks;
    public int drawnTile;
    public int discardTile;
    /** The seat that discarded the tile last claimed. */
    public int loser;
    public boolean readyEnabled;
    public boolean withFlowers;
    public boolean robbingKong;
    public boolean afterKong;
    public boolean kongExposed;
    public boolean selfDrawn;
    public int[] seatWinds = new int[4];
    public PlayerInfo[] playerInfos = new PlayerInfo[4];
    public Random random = new Random();
    public Vector wall;
    public Vector reserved;
    public Vector actionOptions;
    public Vector kongOptions;
    public Vector chowOptions;
    public int[] dice;
    public Vector[] hands;
    public Vector[] flowers;
    public Vector[] discards;
    public Vector[] passedTiles;
    public Vector[] melds;
    public SudokuSolver[] analyzers;
    public boolean[] readyDeclared;
    public Card[] claims;
    public int[] seenCounts;
    public RoundState roundResult;
    public int[] chowTiles;

    /** The seat whose wind is dealerBase. */
    public final int dealer() {
        return 0;
    }

    /** Records a seat's answer to a discard: 0 pass, 1 kong, 2 chow, 3 pong, 5 win. */
    public final void submitClaim(int type, int seat) {
    }

    /** Answers the open claims of the computer seats. */
    public final void decideClaims(Panel[] seats) {
    }

    /** The claim that wins (5 win, then kong or pong, then chow), 0 for none, -1 while waiting. */
    public final int resolveClaims() {
        return 0;
    }

    /** Gives the turn to the claimant; the discarder becomes loser. */
    public final void applyClaim(int type) {
    }

    /** Analyzes each seat's hand into analyzers. */
    public final void analyzeHands() {
    }

    /** An analysis of one seat's hand. */
    public final SudokuSolver analyzerFor(int seat) {
        return new SudokuSolver();
    }

    /** True when the seat has passed on this tile. */
    public final boolean isPassed(int seat, int tile) {
        return false;
    }

    /** Takes the tile out of the turn's hand or the drawn tile. */
    public final void takeTile(int tile) {
    }

    /** A replacement tile from the back of the wall. */
    public final int drawFromBack() {
        return -2;
    }

    /** Draws a replacement tile into drawnTile. */
    public final void drawReplacement() {
    }

    /** True when the hand of flowerSeat holds a flower. */
    public final boolean hasFlowers() {
        return false;
    }

    /** Moves the dealer, streak and round wind on to the next round. */
    public final void nextRound() {
    }
}
