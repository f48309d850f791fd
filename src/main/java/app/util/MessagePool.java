package app.util;

import java.util.Map;

import app.multicast.ProtocolMessage;

/**
 * Makes the game's network messages and packs ints as 4 bytes, high byte first.
 */
public final class MessagePool {
    /**
     * A fresh message of the given sequence with the body type that sequence carries: 1 for the
     * join and the host's announce (1, 7), 2 for the settings (3), 3 for a table view (4), 4 for a
     * move (5), 0 for the rest.
     */
    public static ProtocolMessage obtain(int sequence) {
        int type;
        switch (sequence) {
            case 1:
            case 7: type = 1; break;
            case 3: type = 2; break;
            case 4: type = 3; break;
            case 5: type = 4; break;
            default: type = 0; break;
        }
        return new ProtocolMessage(sequence, type);
    }

    /** The lowest key from 0 up that the map does not hold yet. */
    public static int nextKey(Map map) {
        int key = 0;
        // Counts up from 0, so gaps left by removed keys are reused first; keys must be Integers
        // to match.
        while (map.containsKey(key)) {
            key++;
        }
        return key;
    }

    public static byte[] intToBytes(int value) {
        // Example: 258 gives {0, 0, 1, 2}; a negative value keeps its sign in the first byte.
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /** Reads the 4 bytes that intToBytes wrote, starting at offset. */
    public static int intAt(byte[] data, int offset) {
        // The 0xFF masks undo sign extension, or a byte like 0x80 would set all the high bits;
        // offset + 3 must lie inside data.
        return (data[offset] & 0xFF) << 24 | (data[offset + 1] & 0xFF) << 16
                | (data[offset + 2] & 0xFF) << 8 | data[offset + 3] & 0xFF;
    }
}
