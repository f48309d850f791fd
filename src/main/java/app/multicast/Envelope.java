/*
 * Couples a packet header with its protocol message and a mutable retry counter.
 */
package app.multicast;

public final class Envelope {
    public final PacketHeader header;
    public final ProtocolMessage body;
    public int retryCount;

    public Envelope(PacketHeader hdr, ProtocolMessage msg) {
        header = hdr;
        body = msg;
    }
}
