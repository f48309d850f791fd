package app.multicast;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * The game's TCP connections: the host's to its peers, a client's to its host. Messages arrive at
 * listener with the sending peer's id.
 */
public final class GameEvents {
    public GameListener listener;
    /** The host's peers by id; the host's own player is 1. */
    public ConcurrentSkipListMap<Integer, PeerInfo> peers = new ConcurrentSkipListMap<>();
    /** Per-peer socket and stream on the host. */
    public Map connections = new ConcurrentSkipListMap();
    public Map streams = new ConcurrentSkipListMap();
    /** On a client: 1 is the host, its address in label. */
    public Map<Integer, PacketHeader> headers = new ConcurrentSkipListMap<>();
    /** On a client: the host's list of peers as last received. */
    public ConcurrentSkipListMap<Integer, PeerInfo> entryMap;

    /** Host: listens for clients. */
    public final void open() {
    }

    /** Host: closes every connection and stops listening. */
    public final void close() {
    }

    /** Host: sends msg to every client. */
    public final void broadcast(ProtocolMessage msg) {
    }

    /** Client: connects to the host at headers.get(1). */
    public final void connect() {
    }

    /** Client: closes the connection to the host. */
    public final void stop() {
    }

    /** Client: sends msg to the host. Host: sends it to peer msg.target. */
    public final void send(ProtocolMessage msg) {
    }
}
