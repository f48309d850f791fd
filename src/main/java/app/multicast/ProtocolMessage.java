package app.multicast;

import app.game.DataStream;
import app.mahjong.scene.Card;
import scene.LevelData;
import app.mahjong.scene.Note;
import app.mahjong.scene.Panel;
import app.mahjong.scene.PlayerInfo;
import app.mahjong.scene.RoundState;
import messaging.MessagePool;

import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.ConcurrentSkipListMap;

public final class ProtocolMessage {
    public int messageType;
    public int sequence;
    public String name;
    public int mode, requestId, retries, timeout, interval, maxSize, minSize;
    public boolean firstFlag, secondFlag, lastFlag;
    public PlayerInfo[] entries;
    public Card extra;
    public LevelData config;
    public ConcurrentSkipListMap<Integer, PeerInfo> entryMap;

    public ProtocolMessage(int seq, int type) {
        sequence = seq;
        messageType = type;
    }

    public ProtocolMessage() {}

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
                int count = entries.length;
                stream.writeInt(count);
                for (int i = 0; i < count; i++) {
                    stream.writeInt(entries[i].colorIndex);
                    stream.writeInt(entries[i].score);
                }
                writeEntryMap(stream);
                stream.writeBoolean(lastFlag);
                break;
            case 3:
                writeEntryMap(stream);
                stream.writeInt(config.level);
                stream.writeInt(config.width);
                stream.writeInt(config.height);
                stream.writeInt(config.depth);
                stream.writeInt(config.mode);
                stream.writeInt(config.difficulty);
                stream.writeInt(config.timeLimit);
                stream.writeInt(config.moves);
                stream.writeInt(config.score);
                stream.writeBoolean(config.started);
                stream.writeIntArray(config.tileTypes);
                stream.writeIntArray(config.tileCounts);
                int len1 = config.layout.length;
                stream.writeInt(len1);
                for (int i = 0; i < len1; i++) {
                    stream.writeIntArray(config.layout[i]);
                }
                int len2 = config.positions.length;
                stream.writeInt(len2);
                for (int i = 0; i < len2; i++) {
                    stream.writeIntArray(config.positions[i]);
                }
                int len3 = config.links.length;
                stream.writeInt(len3);
                for (int i = 0; i < len3; i++) {
                    stream.writeIntArray(config.links[i]);
                }
                int len4 = config.labels.length;
                stream.writeInt(len4);
                for (int i = 0; i < len4; i++) {
                    stream.writeString(config.labels[i]);
                }
                int len5 = config.locks.length;
                stream.writeInt(len5);
                for (int i = 0; i < len5; i++) {
                    stream.writeBoolean(config.locks[i]);
                }
                writeIntList(stream, config.history);
                writeIntList(stream, config.hints);
                Vector<?> vec = config.pairs;
                int vecSize = vec.size();
                stream.writeInt(vecSize);
                for (int i = 0; i < vecSize; i++) {
                    stream.writeIntArray((int[]) vec.get(i));
                }
                RoundState round = config.round;
                stream.writeInt(round.number);
                stream.writeInt(round.dealer);
                stream.writeInt(round.turn);
                stream.writeString(round.title);
                stream.writeString(round.subtitle);
                stream.writeString(round.status);
                stream.writeBoolean(round.finished);
                writeIntList(stream, round.scores);
                writeIntList(stream, round.order);
                Vector<?> actions = round.cards;
                int actionsSize = actions.size();
                stream.writeInt(actionsSize);
                for (int i = 0; i < actionsSize; i++) {
                    Card card = (Card) actions.get(i);
                    stream.writeInt(card.type);
                    stream.writeInt(card.index);
                    stream.writeBoolean(card.active);
                    stream.writeIntArray(card.values);
                }
                Vector<?> notes = round.notes;
                int notesSize = notes.size();
                stream.writeInt(notesSize);
                for (int i = 0; i < notesSize; i++) {
                    Note note = (Note) notes.get(i);
                    stream.writeString(note.label);
                    stream.writeString(note.text);
                }
                int cardRows = config.cards.length;
                stream.writeInt(cardRows);
                for (int i = 0; i < cardRows; i++) {
                    int cardCols = config.cards[i].length;
                    stream.writeInt(cardCols);
                    for (int j = 0; j < cardCols; j++) {
                        Card c = config.cards[i][j];
                        stream.writeInt(c.type);
                        stream.writeInt(c.index);
                        stream.writeBoolean(c.active);
                        stream.writeIntArray(c.values);
                    }
                }
                int panelCount = config.panels.length;
                stream.writeInt(panelCount);
                for (int i = 0; i < panelCount; i++) {
                    Panel panel = config.panels[i];
                    stream.writeInt(panel.x);
                    stream.writeInt(panel.y);
                    stream.writeInt(panel.size);
                    stream.writeBoolean(panel.visible);
                    stream.writeString(panel.text);
                }
                stream.writeBoolean(config.finished);
                break;
            case 4:
                stream.writeInt(mode);
                stream.writeString(name);
                stream.writeInt(extra.type);
                stream.writeInt(extra.index);
                stream.writeIntArray(extra.values);
                break;
        }
        // Prefix the payload with its 4-byte length
        int dataLen = stream.length;
        byte[] out = new byte[dataLen + 4];
        byte[] lenBytes = MessagePool.intToBytes(dataLen);
        for (int i = 0; i < 4; i++) {
            out[stream.offset++] = lenBytes[i];
        }
        for (int i = 0; i < ((Vector) stream.buffer).size(); i++) {
            byte[] chunk = (byte[]) ((Vector) stream.buffer).get(i);
            for (int j = 0; j < chunk.length; j++) {
                out[stream.offset++] = chunk[j];
            }
        }
        return out;
    }

    public final void writeEntryMap(DataStream stream) {
        ConcurrentSkipListMap<Integer, PeerInfo> map = entryMap.clone();
        stream.writeInt(map.size());
        Iterator<PeerInfo> iter = map.values().iterator();
        while (iter.hasNext()) {
            PeerInfo info = iter.next();
            stream.writeInt(info.key);
            stream.writeInt(info.weight);
            stream.writeString(info.tag);
        }
    }

    public final void readEntryMap(DataStream stream) {
        entryMap = new ConcurrentSkipListMap<>();
        int size = stream.readInt();
        for (int i = 0; i < size; i++) {
            int key = stream.readInt();
            PeerInfo info = new PeerInfo();
            info.key = key;
            info.weight = stream.readInt();
            info.tag = stream.readString();
            entryMap.put(key, info);
        }
    }

    public static Vector readIntList(DataStream stream) {
        int size = stream.readInt();
        Vector vec = new Vector();
        for (int i = 0; i < size; i++) {
            vec.add(Integer.valueOf(stream.readInt()));
        }
        return vec;
    }

    public static void writeIntList(DataStream stream, Vector vec) {
        int size = vec.size();
        stream.writeInt(size);
        for (int i = 0; i < size; i++) {
            stream.writeInt(((Integer) vec.get(i)).intValue());
        }
    }
}
