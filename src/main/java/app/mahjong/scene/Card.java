/*
 * Holds one tile group and sorts tile values into types 0 to 5. fill builds a four-copy group from
 * a single tile, while assign adopts an array it is given.
 */
package app.mahjong.scene;

import java.util.Vector;

public final class Card {
    public static final int[] dragonTiles = {27, 28, 29};
    public static final int[] windTiles = {30, 31, 32, 33};
    public int state;
    public int value;
    public Vector options = new Vector<>();
    public boolean declared;
    public int seat;
    public int[] slots = new int[0];

    /**
     * Sets state 1 and makes slots a fresh four-element array with tileValue in every slot.
     */
    public final void fill(int tileValue) {
        this.state = 1;
        this.value = tileValue;
        this.slots = new int[4];
        for (int i = 0; i < this.slots.length; i++) {
            this.slots[i] = tileValue;
        }
    }

    public final boolean offersWin() {
        for (int i = 0; i < this.options.size(); i++) {
            // Every element of options must be an Integer, or the cast throws.
            if (((Integer) this.options.get(i)).intValue() == 15) {
                return true;
            }
        }
        return false;
    }

    /**
     * Values 0 to 26 return their suit, value / 9, so 14 gives 1. Values 27 to 29 give 3 and 30 to
     * 33 give 4. -1 and any value from 34 up give 5; for example 34 / 9 is 3, but 34 is neither a
     * dragon nor a wind.
     */
    public static int classifyTile(int tileValue) {
        if (tileValue == -1) {
            return 5;
        }
        int suit = tileValue / 9;
        if (suit >= 3) {
            for (int dragonTile : dragonTiles) {
                if (tileValue == dragonTile) {
                    return 3;
                }
            }
            for (int windTile : windTiles) {
                if (tileValue == windTile) {
                    return 4;
                }
            }
            return 5;
        }
        return suit;
    }

    /**
     * Keeps newList itself as slots and reads value from index 1, so the array needs at least two
     * elements.
     */
    public final void assign(int[] newList) {
        this.declared = true;
        this.state = 2;
        this.value = newList[1];
        this.slots = newList;
    }
}
