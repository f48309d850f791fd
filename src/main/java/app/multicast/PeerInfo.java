package app.multicast;

import app.game.ScaledPaint;

/**
 * Only id, color and name cross the wire in writeEntryMap; the other fields stay local.
 */
public final class PeerInfo {
    public int id, color, flags;
    public String name;
    public ScaledPaint payload;
    public String address;
}
