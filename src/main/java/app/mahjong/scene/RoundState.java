/*
 * Scoring record for one round: winner and loser, winning tile, wall count, hand, melds, flowers,
 * and a list of Note entries built from fan indexes. countTile tallies tile types and collects
 * winds and dragons. addFan turns an index into a Note using fanValues and fanNames.
 */
package app.mahjong.scene;

import app.config.Config;

import java.util.Vector;

public final class RoundState {
    /**
     * Holds 33 fan values, indexed together with fanNames in addFan, so index must be below 33
     * and below the fanNames length.
     */
    public static final int[] fanValues = {1, 1, 1, 1, 1, 3, 8, 2, 1, 1, 1, 1, 1, 2, 2, 2, 5, 8, 4, 8, 16, 4, 16, 8, 8, 4, 1, 1, 1, 1, 1, 1, 1};
    public final String[] names = Config.itemNames;
    public final String[] fanNames = Config.fanNames;
    public Vector entries;

    public Vector hand;
    public int roundWind;
    public int winnerWind;
    public int loserWind;
    public SudokuSolver analyzer;
    public int streakFan;
    public int winningTile;
    public String winnerName = "";
    public String loserName = "";
    public String totalText = "";
    public int wallLeft;
    public int totalFan;
    public boolean selfDrawn;
    public Vector melds;
    public Vector flowers;

    public RoundState() {
        initLists();
    }

    /**
     * The label is the count followed by names[0]; for example, a count of 8 gives "8" followed by
     * names[0].
     */
    public final Note createEntry(int count, String name) {
        Note item = new Note();
        item.name = name;
        item.label = count + this.names[0];
        item.amount = count;
        return item;
    }

    /**
     * Adds one to typeCounts at the type from Card.classifyTile. That type runs from 0 to 5, so
     * typeCounts needs six slots. Winds (type 4) and dragons (type 3) are also appended to their
     * own lists.
     */
    public static void countTile(int[] typeCounts, int tileId, Vector windList, Vector dragonList) {
        int type = Card.classifyTile(tileId);
        if (type == 4) {
            windList.add(tileId);
        } else if (type == 3) {
            dragonList.add(tileId);
        }
        typeCounts[type] = typeCounts[type] + 1;
    }

    public final void addFan(int index) {
        // For example, index 6 adds a Note worth 8 named fanNames[6].
        this.entries.add(createEntry(fanValues[index], this.fanNames[index]));
    }

    /**
     * Replaces all four vectors with new empty ones. The constructor calls it, and calling it
     * again discards earlier entries.
     */
    public final void initLists() {
        this.entries = new Vector<>();
        this.melds = new Vector<>();
        this.hand = new Vector<>();
        this.flowers = new Vector<>();
    }
}
