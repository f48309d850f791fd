package app.multicast;

/**
 * Plain holder: version starts at 0 and address at null until assigned.
 */
public final class PacketHeader {
    public int version;
    public String address;
}
