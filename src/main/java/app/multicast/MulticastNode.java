/*
 * Runs LAN discovery over UDP port 19909 in one of two roles chosen by constructor: client (role
 * 0) or server (role 1, wrapping a GameBean), and every role-dependent method switches on role.
 * initUdpSocket must run before sending or receiving, since it creates socket and picks
 * broadcastAddress. In run, the server loop turns each packet whose second int is 6 into a handler
 * message that handleMessage answers to the sender, while the client loop decodes every packet and
 * hands it with the sender's IP to its MessageListener. stop clears running, closes socket and
 * quits the handler's looper.
 */
package app.multicast;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.game.core.GameBean;

import app.game.DataStream;
import scene.MessageListener;
import tasks.TaggedTask;
import app.util.MessagePool;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.List;

public final class MulticastNode implements Runnable, Handler.Callback {
    /**
     * GameBean for the server, read for playerName and seed; for the client it must be a
     * MessageListener set from outside, since run casts it on every packet.
     */
    public Object target;
    /**
     * Assigned from outside; while it is null the server drops discovery requests without
     * replying, and stop only logs.
     */
    public Handler handler;
    /**
     * Shared by the receive loop and the senders; null until initUdpSocket succeeds, and closed by
     * stop to break a blocked receive.
     */
    public MulticastSocket socket;
    /**
     * Null until initBroadcast finds an address; sendPacket drops the message if it stays null.
     */
    public InetAddress broadcastAddress;
    /**
     * Volatile because stop writes it from another thread while the receive loop polls it.
     */
    public volatile boolean running;
    // 0 = client, 1 = server
    public final int role;

    public MulticastNode() {
        role = 0;
    }

    public MulticastNode(GameBean bean) {
        role = 1;
        target = bean;
    }

    /**
     * With the system property wifimahjong.broadcast set (127.255.255.255 to stay on this
     * machine), discovery and the host's replies go to that address: on one machine a reply sent
     * to 127.0.0.1 reaches only one of the sockets sharing the port. Without it, discovery goes to
     * an interface's broadcast address and a reply to the asker.
     */
    public final void initBroadcast() {
        String setting = System.getProperty("wifimahjong.broadcast");
        if (setting != null) {
            try {
                // An unresolvable name leaves broadcastAddress as it was, and the return still
                // skips the interface scan.
                broadcastAddress = InetAddress.getByName(setting);
            } catch (UnknownHostException e) {
                Log.v("TEST", "initBroadcast e:" + e.toString());
            }
            return;
        }
        // Both branches scan the same way: the break leaves only the inner loop, so later
        // interfaces are still scanned and the last one with a broadcast address wins; with none
        // found, broadcastAddress keeps its previous value.
        switch (role) {
            default:
                try {
                    Enumeration<NetworkInterface> ifaces = NetworkInterface.getNetworkInterfaces();
                    while (ifaces.hasMoreElements()) {
                        NetworkInterface iface = ifaces.nextElement();
                        List<InterfaceAddress> addrs = iface.getInterfaceAddresses();
                        for (int i = 0; i < addrs.size(); i++) {
                            InetAddress addr = addrs.get(i).getBroadcast();
                            if (addr != null) {
                                broadcastAddress = addr;
                                break;
                            }
                        }
                    }
                } catch (SocketException e) {
                    Log.v("TEST", "initBroadcast e:" + e.toString());
                }
                break;
            case 0:
                try {
                    Enumeration<NetworkInterface> ifaces = NetworkInterface.getNetworkInterfaces();
                    while (ifaces.hasMoreElements()) {
                        NetworkInterface iface = ifaces.nextElement();
                        List<InterfaceAddress> addrs = iface.getInterfaceAddresses();
                        for (int i = 0; i < addrs.size(); i++) {
                            InetAddress addr = addrs.get(i).getBroadcast();
                            if (addr != null) {
                                broadcastAddress = addr;
                                break;
                            }
                        }
                    }
                } catch (SocketException e) {
                    Log.v("TEST", "initBroadcast e:" + e.toString());
                }
                break;
        }
    }

    public final void initUdpSocket() {
        switch (role) {
            default:
                try {
                    // Both roles bind the same port; address reuse lets several sockets on one
                    // host share 19909, and broadcast must be enabled before sending to a
                    // broadcast address.
                    socket = new MulticastSocket(19909);
                    socket.setReuseAddress(true);
                    socket.setBroadcast(true);
                    // Only reached when the socket was created, so a failed bind leaves
                    // broadcastAddress unset until the first sendPacket retries the lookup.
                    initBroadcast();
                } catch (SocketException e) {
                    Log.v("TEST", "Server initUdpSocket SocketException:" + e.toString());
                    e.printStackTrace();
                } catch (IOException e) {
                    Log.v("TEST", "Server initUdpSocket IOException:" + e.toString());
                    e.printStackTrace();
                }
                break;
            case 0:
                try {
                    socket = new MulticastSocket(19909);
                    socket.setReuseAddress(true);
                    socket.setBroadcast(true);
                    initBroadcast();
                } catch (SocketException e) {
                    Log.v("TEST", "Client initUdpSocket SocketException:" + e.toString());
                    e.printStackTrace();
                } catch (IOException e) {
                    Log.v("TEST", "Client initUdpSocket IOException:" + e.toString());
                    e.printStackTrace();
                }
                break;
        }
    }

    public final void sendPacket(ProtocolMessage msg) {
        switch (role) {
            default:
                // Retries the lookup lazily, so an address that was missing when initUdpSocket ran
                // can still be found.
                if (broadcastAddress == null) {
                    initBroadcast();
                }
                // With no address found the message is silently dropped; send and socket errors
                // are only logged, so callers never learn of a failed send.
                if (broadcastAddress != null) {
                    byte[] data = msg.toBytes();
                    try {
                        // Every node sends to port 19909, the port all nodes bind, so a broadcast
                        // reaches peers of both roles.
                        DatagramPacket pkt = new DatagramPacket(data, data.length, broadcastAddress, 19909);
                        socket.send(pkt);
                    } catch (SocketException e) {
                        Log.v("TEST", "sendPacket Socket:" + e.toString());
                        e.printStackTrace();
                    } catch (IOException e) {
                        Log.v("TEST", "sendPacket IO:" + e.toString());
                        e.printStackTrace();
                    }
                }
                break;
            case 0:
                if (broadcastAddress == null) {
                    initBroadcast();
                }
                if (broadcastAddress != null) {
                    byte[] data = msg.toBytes();
                    try {
                        DatagramPacket pkt = new DatagramPacket(data, data.length, broadcastAddress, 19909);
                        socket.send(pkt);
                    } catch (SocketException e) {
                        Log.v("TEST", "Client sendPacket Socket:" + e.toString());
                        e.printStackTrace();
                    } catch (IOException e) {
                        Log.v("TEST", "Client sendPacket IO:" + e.toString());
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * self is handed to the TaggedTask together with this; the tag is 8 for the server and 7 for
     * the client.
     */
    public final void startThread(final MulticastNode self) {
        switch (role) {
            default:
                new Thread(new TaggedTask(8, this, self)).start();
                break;
            case 0:
                new Thread(new TaggedTask(7, this, self)).start();
                break;
        }
    }

    public final void stop() {
        switch (role) {
            default:
                // running is cleared before closing so the IOException that close raises in the
                // blocked receive is caught and the while test then ends the loop instead of
                // spinning on a closed socket.
                if (running) {
                    running = false;
                    socket.close();
                }
                if (handler != null) {
                    // Quitting the looper ends the thread that delivers handleMessage, so later
                    // messages to handler are not delivered.
                    handler.getLooper().quit();
                } else {
                    Log.v("TEST", "MulticastServer handler==null");
                }
                break;
            case 0:
                if (running) {
                    running = false;
                    socket.close();
                }
                if (handler != null) {
                    handler.getLooper().quit();
                } else {
                    Log.v("TEST", "MulticastClient handler==null");
                }
                break;
        }
    }

    public final Handler getHandler() {
        switch (role) {
            default:
                return handler;
            case 0:
                return handler;
        }
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (role) {
            default:
                switch (msg.what) {
                    // On the server, what 1 broadcasts an announcement built from obtain(7)
                    // carrying the player name and the seed in mode.
                    case 1:
                        ProtocolMessage bcast = MessagePool.obtain(7);
                        bcast.name = ((GameBean) target).playerName;
                        bcast.mode = ((GameBean) target).seed;
                        sendPacket(bcast);
                        break;
                    case 2:
                        // Answer a discovery request directly to its sender
                        String sourceIp = (String) msg.obj;
                        ProtocolMessage reply = MessagePool.obtain(7);
                        reply.name = ((GameBean) target).playerName;
                        reply.mode = ((GameBean) target).seed;
                        byte[] data = reply.toBytes();
                        try {
                            // When the property is set it overrides sourceIp, so the reply follows
                            // the same address as discovery.
                            DatagramPacket pkt = new DatagramPacket(data, data.length, new InetSocketAddress(System.getProperty("wifimahjong.broadcast", sourceIp), 19909));
                            socket.send(pkt);
                        } catch (SocketException e) {
                            Log.v("TEST", "Server sendPacket Socket:" + e.toString());
                            e.printStackTrace();
                        } catch (IOException e) {
                            Log.v("TEST", "Server sendPacket IO:" + e.toString());
                            e.printStackTrace();
                        }
                        break;
                    // what 3 broadcasts an obtain(9) message as pooled, with nothing filled in
                    // here.
                    case 3:
                        sendPacket(MessagePool.obtain(9));
                        break;
                }
                break;
            case 0:
                // The client reacts only to what 1, broadcasting an obtain(6) message.
                if (msg.what == 1) {
                    sendPacket(MessagePool.obtain(6));
                }
                break;
        }
        return true;
    }

    @Override
    public final void run() {
        switch (role) {
            default: {
                // Datagrams longer than 10000 bytes are cut to the buffer size; buffer and packet
                // are reused for every receive, and each parse starts again at buf's beginning.
                byte[] buf = new byte[10000];
                DatagramPacket pkt = new DatagramPacket(buf, buf.length);
                running = true;
                while (running) {
                    try {
                        socket.receive(pkt);
                        // Taken before parsing so the reply can target the sender.
                        String senderIp = pkt.getAddress().getHostAddress();
                        DataStream stream = new DataStream(buf);
                        // Skips the length prefix that toBytes puts in front of the payload.
                        stream.readInt();
                        int seq = stream.readInt();
                        int reqId = stream.readInt();
                        int type = stream.readInt();
                        // A type 1 name and mode are consumed but not used by the server.
                        if (type == 1) {
                            stream.readString();
                            stream.readInt();
                        }
                        // Only sequence 6 counts as a discovery request; each one is posted to the
                        // handler thread as what 2 with the sender IP, where handleMessage
                        // replies.
                        if (seq == 6 && handler != null) {
                            Message msg = new Message();
                            msg.what = 2;
                            msg.obj = senderIp;
                            handler.sendMessage(msg);
                        }
                    } catch (IOException e) {
                        Log.v("TEST", "error:" + e.toString());
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 0: {
                byte[] buf = new byte[10000];
                DatagramPacket pkt = new DatagramPacket(buf, buf.length);
                running = true;
                while (running) {
                    try {
                        socket.receive(pkt);
                        // Only the header and a type 1 name and mode are filled in; other types
                        // reach the listener with a bare header.
                        ProtocolMessage msg = new ProtocolMessage();
                        String senderIp = pkt.getAddress().getHostAddress();
                        DataStream stream = new DataStream(buf);
                        stream.readInt();
                        msg.sequence = stream.readInt();
                        msg.requestId = stream.readInt();
                        msg.messageType = stream.readInt();
                        if (msg.messageType == 1) {
                            msg.name = stream.readString();
                            msg.mode = stream.readInt();
                        }
                        ((MessageListener) target).onMessage(msg, senderIp);
                    } catch (IOException e) {
                        Log.v("TEST", "Client error:" + e.toString());
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    }
}
