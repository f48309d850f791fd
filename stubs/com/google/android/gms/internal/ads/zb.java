// Stand-in for a Google Mobile Ads internal text size entry (obfuscated zb): the approximate
// size of a text and the text's index.
package com.google.android.gms.internal.ads;

public class zb {
    public final int size;
    public final int e;

    public zb(int size, int e) {
        this.size = size;
        this.e = e;
    }
}
