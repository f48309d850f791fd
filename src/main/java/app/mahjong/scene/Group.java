package app.mahjong.scene;

import java.util.Vector;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * One grouping of a hand: the sets fixed so far, the pair taken out, and the tiles left over
 * (cells). SudokuSolver builds one per search order; the leftovers give the waits.
 */
public final class Group {
    public Vector cells = new Vector();
    public int[] pair = new int[0];
    public Vector sets = new Vector();
    public boolean twoSidedWait;

    /**
     * True when cells hold every tile of the set, as many times as the set lists it.
     */
    public final boolean canReduce(int[] set) {
        Vector left = (Vector) cells.clone();
        for (int tile : set) {
            if (!left.remove(Integer.valueOf(tile))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Takes one of each tile of the set out of cells, where present, and adds the set to sets.
     */
    public final void fix(int[] set) {
        for (int tile : set) {
            cells.remove(Integer.valueOf(tile));
        }
        sets.add(set);
    }

    /**
     * Takes the pair's tiles out of cells and keeps it as the pair.
     */
    public final void eliminate(int[] set) {
        for (int tile : set) {
            cells.remove(Integer.valueOf(tile));
        }
        pair = set;
    }

    /**
     * The tiles that would complete this grouping: the single leftover itself; for two equal
     * leftovers beside a pair, that tile or the pair's; for two of one suit, the tiles either side
     * of a run of two or the one inside a gap. Anything else waits for nothing.
     */
    public final Vector getHints() {
        Vector hints = new Vector();
        if (cells.size() == 1) {
            hints.add(cells.get(0));
        } else if (cells.size() == 2) {
            int a = Math.min((Integer) cells.get(0), (Integer) cells.get(1));
            int b = Math.max((Integer) cells.get(0), (Integer) cells.get(1));
            if (a == b) {
                if (pair.length != 0) {
                    hints.add(a);
                    hints.add(pair[0]);
                }
            } else if (a / 9 == b / 9 && a / 9 < 3) {
                if (b == a + 1) {
                    if (a % 9 > 0) {
                        hints.add(a - 1);
                    }
                    if (b % 9 < 8) {
                        hints.add(b + 1);
                    }
                } else if (b == a + 2) {
                    hints.add(a + 1);
                }
            }
        }
        return hints;
    }

    /** Each leftover tile with the number of times it is left over. */
    public final ConcurrentSkipListMap<Integer, Integer> leftoverCounts() {
        ConcurrentSkipListMap<Integer, Integer> counts = new ConcurrentSkipListMap<>();
        for (Object tile : cells) {
            counts.merge((Integer) tile, 1, Integer::sum);
        }
        return counts;
    }
}
