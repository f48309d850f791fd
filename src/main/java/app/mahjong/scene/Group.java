package app.mahjong.scene;

import java.util.Vector;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * One grouping of a hand: the sets fixed so far, the pair taken out, and the tiles left over.
 * SudokuSolver builds one per search order; the leftovers give the waits.
 */
public final class Group {
    public Vector leftovers = new Vector();
    public int[] pair = new int[0];
    public Vector sets = new Vector();
    public boolean twoSidedWait;

    /**
     * True when leftovers hold every tile of the set, as many times as the set lists it.
     */
    public final boolean canReduce(int[] set) {
        // Works on a copy, so a failed check leaves leftovers unchanged.
        Vector left = (Vector) leftovers.clone();
        for (int tile : set) {
            // Removes one occurrence per listed tile, so {5, 5, 5} needs three 5s.
            if (!left.remove(Integer.valueOf(tile))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Takes one of each tile of the set out of leftovers, where present, and adds the set to sets.
     */
    public final void addSet(int[] set) {
        for (int tile : set) {
            // Tiles that are not present are skipped without error, and the set is added
            // regardless.
            leftovers.remove(Integer.valueOf(tile));
        }
        sets.add(set);
    }

    /**
     * Takes the pair's tiles out of leftovers and keeps it as the pair.
     */
    public final void eliminate(int[] set) {
        for (int tile : set) {
            leftovers.remove(Integer.valueOf(tile));
        }
        // Replaces any earlier pair.
        pair = set;
    }

    /**
     * The tiles that would complete this grouping: the single leftover itself; for two equal
     * leftovers beside a pair, that tile or the pair's; for two of one suit, the tiles either side
     * of a run of two or the one inside a gap. Anything else waits for nothing.
     */
    public final Vector waitTiles() {
        Vector waits = new Vector();
        if (leftovers.size() == 1) {
            waits.add(leftovers.get(0));
        } else if (leftovers.size() == 2) {
            int a = Math.min((Integer) leftovers.get(0), (Integer) leftovers.get(1));
            int b = Math.max((Integer) leftovers.get(0), (Integer) leftovers.get(1));
            if (a == b) {
                // Two equal leftovers with no pair wait for nothing.
                if (pair.length != 0) {
                    waits.add(a);
                    waits.add(pair[0]);
                }
            } else if (a / 9 == b / 9 && a / 9 < 3) {
                if (b == a + 1) {
                    // At the edges, 0 and 1 wait only for 2, and 7 and 8 wait only for 6.
                    if (a % 9 > 0) {
                        waits.add(a - 1);
                    }
                    if (b % 9 < 8) {
                        waits.add(b + 1);
                    }
                } else if (b == a + 2) {
                    // For example, 3 and 5 wait for 4.
                    waits.add(a + 1);
                }
            }
        }
        return waits;
    }

    /** Each leftover tile with the number of times it is left over. */
    public final ConcurrentSkipListMap<Integer, Integer> leftoverCounts() {
        ConcurrentSkipListMap<Integer, Integer> counts = new ConcurrentSkipListMap<>();
        for (Object tile : leftovers) {
            counts.merge((Integer) tile, 1, Integer::sum);
        }
        return counts;
    }
}
