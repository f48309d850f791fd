package app.mahjong.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Vector;

import org.junit.Test;

/** SudokuSolver groups a hand with Group, as the host table asks it to. */
public class HandAnalysisTest {
    private static SudokuSolver solve(Vector melds, int... tiles) {
        Vector hand = new Vector();
        for (int t : tiles) hand.add(t);
        SudokuSolver solver = new SudokuSolver();
        solver.load(hand, melds, new Vector(), new int[34]);
        solver.analyze();
        return solver;
    }

    @Test
    public void readyHandWaitsOnBothSidesOfItsOpenRun() {
        // three runs of dots, three 1-bamboo, a pair of 5-characters and 2-3 characters
        SudokuSolver solver = solve(new Vector(), 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 9, 9, 22, 22, 19, 20);
        assertEquals(new HashSet<>(Arrays.asList(18, 21)), new HashSet<>(solver.waits));
        assertTrue(solver.canWin(21));
        assertFalse(solver.canWin(22));
        assertFalse(solver.isComplete());
    }

    @Test
    public void twoPairsWaitOnEitherAndAWinningTileCompletesTheHand() {
        SudokuSolver pairs = solve(new Vector(), 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 9, 9, 22, 22, 27, 27);
        assertEquals(new HashSet<>(Arrays.asList(22, 27)), new HashSet<>(pairs.waits));
        assertTrue(solve(new Vector(), 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 9, 9, 22, 22, 19, 20, 21).isComplete());
    }

    @Test
    public void kongCandidatesAreFourOfAKindAndAPongsFourthTile() {
        Card pong = new Card();
        pong.state = 3;
        pong.value = 30;
        Vector melds = new Vector();
        melds.add(pong);
        SudokuSolver solver = solve(melds, 13, 13, 13, 13, 30, 0, 1, 2, 22, 22);
        assertEquals(new HashSet<>(Arrays.asList(13, 30)), new HashSet<>(solver.concealedKongs));
    }
}
