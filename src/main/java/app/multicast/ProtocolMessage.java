/*
 * Encodes and decodes the game's network messages. Each message starts with three ints, sequence,
 * requestId and messageType, and messageType picks the body: 1 a name and mode, 2 settings with
 * seat/score entries and the peer map, 3 the LevelData view of a round, 4 a mode, name and card;
 * any other type has no body. toBytes writes header and body through a DataStream and puts the
 * payload's 4-byte length in front, and the DataStream constructor reads the same fields back once
 * that length is consumed. Writer and reader must keep exactly the same field order.
 */
package app.multicast;

import app.game.DataStream;
import app.mahjong.scene.Card;
import app.mahjong.scene.LevelData;
import app.mahjong.scene.Note;
import app.mahjong.scene.Panel;
import app.mahjong.scene.PlayerInfo;
import app.mahjong.scene.RoundState;
import app.util.MessagePool;

import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.ConcurrentSkipListMap;

public final class ProtocolMessage {
    /**
     * Selects the body layout in toBytes and the reading constructor; only 1 to 4 carry a body.
     */
    public int messageType;
    /**
     * First int after the length prefix; MulticastNode's server loop treats 6 here as a discovery
     * request.
     */
    public int sequence;
    public String name;
    /**
     * mode holds the seed in discovery answers; retries, timeout, interval, maxSize and minSize
     * travel only in type 2.
     */
    public int mode, requestId, retries, timeout, interval, maxSize, minSize;
    public boolean firstFlag, secondFlag, lastFlag;
    /**
     * Type 2 only; must be non-null when writing that type.
     */
    public PlayerInfo[] entries;
    /**
     * Type 4 only; written without its declared flag.
     */
    public Card extra;
    /**
     * Type 3 only; every array and list it references must be non-null when writing, since their
     * lengths are written first.
     */
    public LevelData config;
    /**
     * Written in types 2 and 3; the reading side replaces it with a new map keyed by each peer's
     * id.
     */
    public ConcurrentSkipListMap<Integer, PeerInfo> entryMap;
    public int target; // destination peer id; not written by toBytes

    public ProtocolMessage(int seq, int type) {
        sequence = seq;
        messageType = type;
    }

    public ProtocolMessage() {}

    /** Reads back what toBytes wrote after the length: the header and the body of types 1 to 4. */
    public ProtocolMessage(DataStream stream) {
        // The caller must already have read the length prefix, so the stream starts at the
        // sequence.
        sequence = stream.readInt();
        requestId = stream.readInt();
        messageType = stream.readInt();
        switch (messageType) {
            case 1:
                name = stream.readString();
                mode = stream.readInt();
                break;
            case 2:
                firstFlag = stream.readBoolean();
                secondFlag = stream.readBoolean();
                minSize = stream.readInt();
                maxSize = stream.readInt();
                interval = stream.readInt();
                timeout = stream.readInt();
                retries = stream.readInt();
                // The array size comes from the stream, so entries is exactly as long as the count
                // written.
                entries = new PlayerInfo[stream.readInt()];
                for (int i = 0; i < entries.length; i++) {
                    entries[i] = new PlayerInfo();
                    entries[i].seatId = stream.readInt();
                    entries[i].score = stream.readInt();
                }
                readEntryMap(stream);
                lastFlag = stream.readBoolean();
                break;
            case 3:
                readEntryMap(stream);
                // config and the local view name the same new LevelData.
                LevelData view = config = new LevelData();
                view.roundWind = stream.readInt();
                view.dealer = stream.readInt();
                view.dealerStreak = stream.readInt();
                view.turn = stream.readInt();
                view.drawnTile = stream.readInt();
                view.flowerSeat = stream.readInt();
                view.wallCount = stream.readInt();
                view.discardTile = stream.readInt();
                view.command = stream.readInt();
                view.withFlowers = stream.readBoolean();
                view.dice = stream.readIntArray();
                view.seatWinds = stream.readIntArray();
                // readIntMatrix must accept the layout toBytes writes here: a row count, then each
                // row as an int array.
                view.flowers = stream.readIntMatrix();
                view.hands = stream.readIntMatrix();
                view.discards = stream.readIntMatrix();
                view.playerNames = new String[stream.readInt()];
                for (int i = 0; i < view.playerNames.length; i++) {
                    view.playerNames[i] = stream.readString();
                }
                view.readyDeclared = new boolean[stream.readInt()];
                for (int i = 0; i < view.readyDeclared.length; i++) {
                    view.readyDeclared[i] = stream.readBoolean();
                }
                view.actionOptions = readIntList(stream);
                view.kongOptions = readIntList(stream);
                // A count followed by that many int arrays; the loop counts down from the read
                // count, so a count of 0 leaves the Vector empty.
                view.chowOptions = new Vector();
                for (int i = stream.readInt(); i > 0; i--) {
                    view.chowOptions.add(stream.readIntArray());
                }
                // RoundState must supply non-null melds and entries, since the loops below add
                // into them without creating them.
                RoundState round = view.roundResult = new RoundState();
                round.winnerWind = stream.readInt();
                round.loserWind = stream.readInt();
                round.winningTile = stream.readInt();
                round.winnerName = stream.readString();
                round.loserName = stream.readString();
                round.totalText = stream.readString();
                round.selfDrawn = stream.readBoolean();
                round.flowers = readIntList(stream);
                round.hand = readIntList(stream);
                for (int i = stream.readInt(); i > 0; i--) {
                    // Round melds carry the declared flag, so readCard reads it.
                    round.melds.add(readCard(stream, true));
                }
                for (int i = stream.readInt(); i > 0; i--) {
                    Note note = new Note();
                    note.label = stream.readString();
                    note.name = stream.readString();
                    round.entries.add(note);
                }
                // Jagged: each row's length is read before its cards, so rows may differ in size.
                view.melds = new Card[stream.readInt()][];
                for (int i = 0; i < view.melds.length; i++) {
                    view.melds[i] = new Card[stream.readInt()];
                    for (int j = 0; j < view.melds[i].length; j++) {
                        view.melds[i][j] = readCard(stream, true);
                    }
                }
                view.seats = new Panel[stream.readInt()];
                for (int i = 0; i < view.seats.length; i++) {
                    Panel panel = view.seats[i] = new Panel();
                    panel.x = stream.readInt();
                    panel.y = stream.readInt();
                    panel.size = stream.readInt();
                    panel.visible = stream.readBoolean();
                    panel.text = stream.readString();
                }
                view.kongExposed = stream.readBoolean();
                break;
            case 4:
                mode = stream.readInt();
                name = stream.readString();
                // Type 4 writes no declared flag, so readCard must skip it here or every later
                // field would shift by one boolean.
                extra = readCard(stream, false);
                break;
        }
    }

    /** A card as toBytes writes it: state, value, declared (not in a move), slots. */
    public static Card readCard(DataStream stream, boolean withDeclared) {
        Card card = new Card();
        card.state = stream.readInt();
        card.value = stream.readInt();
        card.declared = withDeclared && stream.readBoolean();
        card.slots = stream.readIntArray();
        return card;
    }

    /**
     * Lays out the header, then the body for messageType, then copies everything into one array
     * behind the length; a 12-byte payload gives a 16-byte array whose first four bytes encode 12.
     */
    public final byte[] toBytes() {
        DataStream stream = new DataStream();
        stream.writeInt(sequence);
        stream.writeInt(requestId);
        stream.writeInt(messageType);
        switch (messageType) {
            case 1:
                stream.writeString(name);
                stream.writeInt(mode);
                break;
            case 2:
                stream.writeBoolean(firstFlag);
                stream.writeBoolean(secondFlag);
                stream.writeInt(minSize);
                stream.writeInt(maxSize);
                stream.writeInt(interval);
                stream.writeInt(timeout);
                stream.writeInt(retries);
                // entries must be non-null for type 2, and a null slot throws while writing.
                int count = entries.length;
                stream.writeInt(count);
                for (int i = 0; i < count; i++) {
                    stream.writeInt(entries[i].seatId);
                    stream.writeInt(entries[i].score);
                }
                writeEntryMap(stream);
                stream.writeBoolean(lastFlag);
                break;
            case 3:
                writeEntryMap(stream);
                stream.writeInt(config.roundWind);
                stream.writeInt(config.dealer);
                stream.writeInt(config.dealerStreak);
                stream.writeInt(config.turn);
                stream.writeInt(config.drawnTile);
                stream.writeInt(config.flowerSeat);
                stream.writeInt(config.wallCount);
                stream.writeInt(config.discardTile);
                stream.writeInt(config.command);
                stream.writeBoolean(config.withFlowers);
                stream.writeIntArray(config.dice);
                stream.writeIntArray(config.seatWinds);
                // Row count, then one int array per row; flowers, hands and discards all use this
                // shape.
                int len1 = config.flowers.length;
                stream.writeInt(len1);
                for (int i = 0; i < len1; i++) {
                    stream.writeIntArray(config.flowers[i]);
                }
                int len2 = config.hands.length;
                stream.writeInt(len2);
                for (int i = 0; i < len2; i++) {
                    stream.writeIntArray(config.hands[i]);
                }
                int len3 = config.discards.length;
                stream.writeInt(len3);
                for (int i = 0; i < len3; i++) {
                    stream.writeIntArray(config.discards[i]);
                }
                int len4 = config.playerNames.length;
                stream.writeInt(len4);
                for (int i = 0; i < len4; i++) {
                    stream.writeString(config.playerNames[i]);
                }
                int len5 = config.readyDeclared.length;
                stream.writeInt(len5);
                for (int i = 0; i < len5; i++) {
                    stream.writeBoolean(config.readyDeclared[i]);
                }
                writeIntList(stream, config.actionOptions);
                writeIntList(stream, config.kongOptions);
                // Elements must be int arrays, or the cast throws.
                Vector<?> vec = config.chowOptions;
                int vecSize = vec.size();
                stream.writeInt(vecSize);
                for (int i = 0; i < vecSize; i++) {
                    stream.writeIntArray((int[]) vec.get(i));
                }
                RoundState round = config.roundResult;
                stream.writeInt(round.winnerWind);
                stream.writeInt(round.loserWind);
                stream.writeInt(round.winningTile);
                stream.writeString(round.winnerName);
                stream.writeString(round.loserName);
                stream.writeString(round.totalText);
                stream.writeBoolean(round.selfDrawn);
                writeIntList(stream, round.flowers);
                writeIntList(stream, round.hand);
                Vector<?> actions = round.melds;
                int actionsSize = actions.size();
                stream.writeInt(actionsSize);
                // Inlined form of a card with its declared flag, the layout readCard(stream, true)
                // reads back.
                for (int i = 0; i < actionsSize; i++) {
                    Card card = (Card) actions.get(i);
                    stream.writeInt(card.state);
                    stream.writeInt(card.value);
                    stream.writeBoolean(card.declared);
                    stream.writeIntArray(card.slots);
                }
                Vector<?> notes = round.entries;
                int notesSize = notes.size();
                stream.writeInt(notesSize);
                for (int i = 0; i < notesSize; i++) {
                    Note note = (Note) notes.get(i);
                    stream.writeString(note.label);
                    stream.writeString(note.name);
                }
                int cardRows = config.melds.length;
                stream.writeInt(cardRows);
                for (int i = 0; i < cardRows; i++) {
                    int cardCols = config.melds[i].length;
                    stream.writeInt(cardCols);
                    for (int j = 0; j < cardCols; j++) {
                        Card c = config.melds[i][j];
                        stream.writeInt(c.state);
                        stream.writeInt(c.value);
                        stream.writeBoolean(c.declared);
                        stream.writeIntArray(c.slots);
                    }
                }
                int panelCount = config.seats.length;
                stream.writeInt(panelCount);
                for (int i = 0; i < panelCount; i++) {
                    Panel panel = config.seats[i];
                    stream.writeInt(panel.x);
                    stream.writeInt(panel.y);
                    stream.writeInt(panel.size);
                    stream.writeBoolean(panel.visible);
                    stream.writeString(panel.text);
                }
                stream.writeBoolean(config.kongExposed);
                break;
            case 4:
                stream.writeInt(mode);
                stream.writeString(name);
                // The move's card is written without declared, matching readCard(stream, false).
                stream.writeInt(extra.state);
                stream.writeInt(extra.value);
                stream.writeIntArray(extra.slots);
                break;
        }
        // Prefix the payload with its 4-byte length
        int dataLen = stream.length;
        // Room for the four length bytes plus every payload byte.
        byte[] out = new byte[dataLen + 4];
        byte[] lenBytes = MessagePool.intToBytes(dataLen);
        for (int i = 0; i < 4; i++) {
            // stream.offset serves as the write cursor into out, so the length bytes land first
            // and the chunk bytes follow.
            out[stream.offset++] = lenBytes[i];
        }
        // The stream's buffer is a Vector of byte[] chunks, copied in order to rebuild the payload
        // behind the prefix.
        for (int i = 0; i < ((Vector) stream.buffer).size(); i++) {
            byte[] chunk = (byte[]) ((Vector) stream.buffer).get(i);
            for (int j = 0; j < chunk.length; j++) {
                out[stream.offset++] = chunk[j];
            }
        }
        return out;
    }

    public final void writeEntryMap(DataStream stream) {
        // The clone is a snapshot, so the count written and the entries that follow agree even if
        // another thread changes entryMap meanwhile; values come out in ascending key order.
        ConcurrentSkipListMap<Integer, PeerInfo> map = entryMap.clone();
        stream.writeInt(map.size());
        Iterator<PeerInfo> iter = map.values().iterator();
        while (iter.hasNext()) {
            PeerInfo info = iter.next();
            // The key itself is not written: the reader rebuilds it from id, so each entry must be
            // stored under its own id.
            stream.writeInt(info.id);
            stream.writeInt(info.color);
            stream.writeString(info.name);
        }
    }

    public final void readEntryMap(DataStream stream) {
        // Replaces any existing map; a repeated id overwrites the earlier entry, so the map can
        // end up smaller than the count read.
        entryMap = new ConcurrentSkipListMap<>();
        int size = stream.readInt();
        for (int i = 0; i < size; i++) {
            int key = stream.readInt();
            // Only id, color and name are restored; flags, payload and address stay at their
            // defaults.
            PeerInfo info = new PeerInfo();
            info.id = key;
            info.color = stream.readInt();
            info.name = stream.readString();
            entryMap.put(key, info);
        }
    }

    /**
     * Reads a count, then that many ints boxed into a raw Vector; a count of 0 or below gives an
     * empty Vector.
     */
    public static Vector readIntList(DataStream stream) {
        int size = stream.readInt();
        Vector vec = new Vector();
        for (int i = 0; i < size; i++) {
            vec.add(Integer.valueOf(stream.readInt()));
        }
        return vec;
    }

    /**
     * Mirror of readIntList: every element must be an Integer, and a null element or any other
     * type throws during the write.
     */
    public static void writeIntList(DataStream stream, Vector vec) {
        int size = vec.size();
        stream.writeInt(size);
        for (int i = 0; i < size; i++) {
            stream.writeInt(((Integer) vec.get(i)).intValue());
        }
    }
}
