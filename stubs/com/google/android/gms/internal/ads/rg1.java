// Stand-in for a Google Mobile Ads internal comparator (obfuscated rg1): orders zb entries by
// size, largest first.
package com.google.android.gms.internal.ads;

import java.util.Comparator;

public class rg1 implements Comparator<Object> {
    /** The SDK's merged comparators are picked by kind; this stand-in has only the zb order. */
    public rg1(int kind) {
    }

    @Override
    public int compare(Object first, Object second) {
        return Integer.compare(((zb) second).size, ((zb) first).size);
    }
}
