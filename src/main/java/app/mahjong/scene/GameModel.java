package app.mahjong.scene;

import java.util.Collections;
import java.util.Random;
import java.util.Vector;

/**
 * The state of a round on the host's table, and the rules that move it on. Seats are 0 to 3;
 * drawnTile is -2 when no tile is drawn.
 */
public final class GameModel {
    /** Rank of each answer in resolveClaims, by claim state. */
    private static final int[] PRIORITY = {0, 2, 1, 2, 0, 3};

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
        for (int i = 0; i < seatWinds.length; i++) {
            if (seatWinds[i] == dealerBase) return i;
        }
        // When no seat holds dealerBase, seat 0 deals.
        return 0;
    }

    /** Records a seat's answer to a discard: 0 pass, 1 kong, 2 chow, 3 pong, 5 win. */
    public final void submitClaim(int type, int seat) {
        // A seat with no entry in claims records nothing.
        for (Card claim : claims) {
            if (claim.seat == seat) {
                claim.state = type;
                return;
            }
        }
    }

    /**
     * Answers the open claims of the computer seats (y == 2): a win when offered, a kong when
     * offered, else the pong or chow that leaves the fewest loose tiles, if it leaves no more than
     * now; otherwise a pass, which is remembered as a human pass is.
     */
    public final void decideClaims(Panel[] seats) {
        for (Card claim : claims) {
            int seat = claim.seat;
            // Only unanswered claims (state 4) of computer seats are decided here; answered claims
            // and human seats are left alone.
            if (claim.state != 4 || seats[seat].y != 2) continue;
            if (SudokuSolver.contains(claim.options, 15)) {
                submitClaim(5, seat);
                continue;
            }
            if (SudokuSolver.contains(claim.options, 16)) {
                submitClaim(1, seat);
                continue;
            }
            // A meld and the discard after it gain a tile: a claim pays unless it adds a loose tile.
            int best = analyzerFor(seat).bestCount + 1;
            int answer = 0;
            if (SudokuSolver.contains(claim.options, 19)) {
                // looseAfter adds the discard to the hand first, so removing it three times takes
                // two copies from the hand.
                int left = looseAfter(seat, new int[]{discardTile, discardTile, discardTile});
                // Strictly fewer than bestCount + 1: with 3 loose tiles now, a pong is taken when
                // it leaves 3 or fewer.
                if (left < best) {
                    best = left;
                    answer = 3;
                }
            }
            if (SudokuSolver.contains(claim.options, 18)) {
                for (Object chow : chowOptions) {
                    int left = looseAfter(seat, (int[]) chow);
                    // Strict, so a chow must beat the pong. Among equal chows, the first listed
                    // stays in chowTiles.
                    if (left < best) {
                        best = left;
                        answer = 2;
                        chowTiles = (int[]) chow;
                    }
                }
            }
            // Recorded so that isPassed answers true for this tile for the rest of the round.
            if (answer == 0) passedTiles[seat].add(discardTile);
            submitClaim(answer, seat);
        }
    }

    /** The loose tiles left in a seat's hand once a meld of the discard is taken out of it. */
    private int looseAfter(int seat, int[] meld) {
        // Works on a copy, so the seat's hand is left as it is.
        Vector hand = (Vector) hands[seat].clone();
        hand.add(discardTile);
        for (int tile : meld) hand.remove(Integer.valueOf(tile));
        SudokuSolver solver = new SudokuSolver();
        solver.load(hand, melds[seat], flowers[seat], seenCounts);
        solver.analyze();
        return solver.bestCount;
    }

    /**
     * The claim that wins (5 win, then kong or pong, then chow; the nearest seat after the
     * discarder among equals), 0 for none, -1 while any seat has still to answer.
     */
    public final int resolveClaims() {
        int best = 0;
        for (Card claim : claims) {
            // Any unanswered claim leaves the decision open.
            if (claim.state == 4) return -1;
            // Ranks are win 3, kong and pong 2, chow 1, pass and unanswered 0. The test is strict,
            // so a tie keeps the earlier entry in claims; the nearest seat wins only when claims
            // lists seats from the discarder's next seat on.
            if (PRIORITY[claim.state] > PRIORITY[best]) best = claim.state;
        }
        return best;
    }

    /** Gives the turn to the nearest seat that claimed this type; the discarder becomes loser. */
    public final void applyClaim(int type) {
        for (Card claim : claims) {
            if (claim.state == type) {
                // turn still holds the discarder at this point.
                loser = turn;
                turn = claim.seat;
                break;
            }
        }
        // The claiming seat starts with no drawn tile.
        drawnTile = -2;
    }

    /** Analyzes each seat's hand into analyzers. */
    public final void analyzeHands() {
        for (int seat = 0; seat < analyzers.length; seat++) analyzers[seat] = analyzerFor(seat);
    }

    /** An analysis of one seat's hand, with the drawn tile when the seat has the turn. */
    public final SudokuSolver analyzerFor(int seat) {
        Vector hand = (Vector) hands[seat].clone();
        // Only the seat whose turn it is counts its drawn tile.
        if (seat == turn && drawnTile != -2) hand.add(drawnTile);
        SudokuSolver solver = new SudokuSolver();
        solver.load(hand, melds[seat], flowers[seat], seenCounts);
        solver.analyze();
        return solver;
    }

    /** True when the seat has passed on this tile this round. */
    public final boolean isPassed(int seat, int tile) {
        return passedTiles[seat].contains(tile);
    }

    /**
     * Takes the tile out of the turn's hand or the drawn tile; a drawn tile left over joins the
     * hand, which is sorted, and nothing is drawn any more.
     */
    public final void takeTile(int tile) {
        Vector hand = hands[turn];
        // Taking the drawn tile leaves the hand as it was. When the hand also holds that id, the
        // drawn copy is the one taken.
        if (tile != drawnTile) {
            hand.remove(Integer.valueOf(tile));
            if (drawnTile != -2) hand.add(drawnTile);
        }
        // Keeps the hand in id order, including after the drawn tile is added.
        Collections.sort(hand);
        drawnTile = -2;
    }

    /**
     * A replacement tile from the back of the wall; once the wall is empty, from the back of the
     * tiles kept aside; -2 when none is left.
     */
    public final int drawFromBack() {
        Vector from = wall.isEmpty() ? reserved : wall;
        // Taken from the end of the vector.
        return from.isEmpty() ? -2 : (Integer) from.remove(from.size() - 1);
    }

    /** Draws a replacement tile into drawnTile. */
    public final void drawReplacement() {
        drawnTile = drawFromBack();
    }

    /** True when the hand of flowerSeat holds a flower. */
    public final boolean hasFlowers() {
        for (Object tile : hands[flowerSeat]) {
            // Ids 34 and up are flowers.
            if ((Integer) tile >= 34) return true;
        }
        return false;
    }

    /**
     * After a win by the turn seat: a winning dealer keeps the deal and the streak grows; else the
     * deal passes to the next wind with no streak, and the round wind moves on once every wind has
     * dealt.
     */
    public final void nextRound() {
        // turn must hold the winner when this is called.
        if (turn == dealer()) {
            dealerStreak++;
            return;
        }
        dealerStreak = 0;
        // For example, dealerBase 3 wraps to 0 and the round wind moves on; roundWind 3 wraps to 0
        // as well.
        if (++dealerBase > 3) {
            dealerBase = 0;
            if (++roundWind > 3) roundWind = 0;
        }
    }
}
