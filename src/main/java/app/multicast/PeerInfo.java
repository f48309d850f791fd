package app.multicast;

import app.game.ScaledPaint;

public final class PeerInfo {
    public int key, weight, flags;
    public String tag;
    public ScaledPaint payload;
    public String title;
}
