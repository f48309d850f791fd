package app.multicast;

import app.game.DataStream;
import app.util.MessagePool;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The game's TCP connections on PORT: the host's to its peers, a client's to its host. Each
 * connection carries ProtocolMessage.toBytes frames both ways. A frame read goes to listener with
 * the sending peer's id, on that connection's reader thread; a connection that drops arrives as a
 * leave (sequence 2). Listening, connecting, writing and closing run in call order on one sender
 * thread, so no caller waits on the network and what is sent before the connection is made goes
 * out once it is.
 */
public final class GameEvents {
    public static final int PORT = 19909;
    public GameListener listener;
    /** The host's peers by id; the host's own player is 1, clients get 2, 3, ... */
    public ConcurrentSkipListMap<Integer, PeerInfo> peers = new ConcurrentSkipListMap<>();
    /** Per-peer socket and output stream; on a client the host's, under 1. */
    public Map connections = new ConcurrentSkipListMap();
    public Map streams = new ConcurrentSkipListMap();
    /** On a client: 1 is the host, with its address. */
    public Map<Integer, PacketHeader> headers = new ConcurrentSkipListMap<>();
    /** On a client: the host's list of peers as last received. */
    public ConcurrentSkipListMap<Integer, PeerInfo> entryMap;
    public ServerSocket server;
    /**
     * A single daemon thread: tasks run in the order queued, and the thread does not keep the
     * process alive.
     */
    public final ExecutorService sender = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "GameEvents");
        thread.setDaemon(true);
        return thread;
    });

    /** Host: listens for clients; onConnectionFailed when the port cannot be had. */
    public final void open() {
        sender.execute(() -> {
            try {
                ServerSocket socket = new ServerSocket();
                // Set before bind, where it takes effect, so the port can be bound again soon
                // after a close.
                socket.setReuseAddress(true);
                socket.bind(new InetSocketAddress(PORT));
                server = socket;
                // accept blocks, so it gets its own thread and the sender stays free.
                new Thread(() -> accept(socket), "GameEvents accept").start();
            } catch (IOException e) {
                // Called on the sender thread.
                listener.onConnectionFailed();
            }
        });
    }

    /** Each client takes the lowest id from 2 up that no peer or connection holds. */
    public final void accept(ServerSocket socket) {
        try {
            while (true) {
                Socket client = socket.accept();
                int id = 2;
                // Ids of peers that have left are handed out again, lowest first.
                while (peers.containsKey(id) || connections.containsKey(id)) {
                    id++;
                }
                add(id, client);
            }
        } catch (IOException e) {
            // close() ended the listening
        }
    }

    /** Host: closes every connection and stops listening; the peers are forgotten. */
    public final void close() {
        // peers is cleared at once on the caller's thread; the sockets close later, in order, on
        // the sender.
        peers.clear();
        sender.execute(() -> {
            closeQuietly(server);
            server = null;
            shut();
        });
    }

    /** Host: sends msg to every client. */
    public final void broadcast(ProtocolMessage msg) {
        // The message is turned into bytes at the time of the call, not when the task runs.
        byte[] frame = msg.toBytes();
        sender.execute(() -> {
            // Only peers that have a stream when the task runs get the frame. A peer whose write
            // fails is closed, and the rest still get it.
            for (Object id : streams.keySet()) {
                write(id, frame);
            }
        });
    }

    /** Client: connects to the host at headers.get(1); onConnectionFailed when it cannot. */
    public final void connect() {
        // headers must hold 1 by now. The address is read on the caller's thread.
        String address = headers.get(1).address;
        sender.execute(() -> {
            try {
                // The connect blocks the sender, so sends queued after it wait until the
                // connection is made or fails.
                add(1, new Socket(address, PORT));
            } catch (IOException e) {
                listener.onConnectionFailed();
            }
        });
    }

    /** Client: closes the connection to the host. */
    public final void stop() {
        sender.execute(this::shut);
    }

    /** Client: sends msg to the host. Host: sends it to peer msg.target (none for its own 1). */
    public final void send(ProtocolMessage msg) {
        byte[] frame = msg.toBytes();
        Integer to = msg.target;
        sender.execute(() -> write(to, frame));
    }

    public final void add(int id, Socket socket) throws IOException {
        // Both maps are filled before the reader starts, so read's remove(id, socket) finds its
        // own entry.
        connections.put(id, socket);
        streams.put(id, socket.getOutputStream());
        new Thread(() -> read(id, socket), "GameEvents " + id).start();
    }

    public final void read(int id, Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                // A frame is a 4-byte big-endian length followed by that many bytes. write sends
                // frames as given, so toBytes has to lead with this length.
                byte[] frame = new byte[in.readInt()];
                in.readFully(frame);
                listener.onMessage(new ProtocolMessage(new DataStream(frame)), id);
            }
        } catch (IOException e) {
            // Unless this side closed it or the peer was let go, the peer has left.
            if (connections.remove(id, socket)) {
                streams.remove(id);
                listener.onMessage(MessagePool.obtain(2), id);
            }
        }
        // The socket is closed on every exit from the loop.
        closeQuietly(socket);
    }

    public final void write(Object id, byte[] frame) {
        OutputStream out = (OutputStream) streams.get(id);
        // No stream means the peer is gone or the id is the host's own 1; the frame is dropped.
        if (out != null) {
            try {
                out.write(frame);
            } catch (IOException e) {
                // Closing the socket ends its reader, which then reports the leave.
                closeQuietly((Socket) connections.get(id));
            }
        }
    }

    /** Forgets every connection first, so that no reader reports its end as a leave. */
    public final void shut() {
        // Copied before the clear, so the sockets can still be closed afterwards.
        ArrayList<Object> sockets = new ArrayList<>(connections.values());
        connections.clear();
        streams.clear();
        for (Object socket : sockets) {
            closeQuietly((Closeable) socket);
        }
    }

    public static void closeQuietly(Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException e) {
            // already closed
        }
    }
}
