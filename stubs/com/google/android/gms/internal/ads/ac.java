// Stand-in for Google Mobile Ads' internal string hasher base (obfuscated ac).
package com.google.android.gms.internal.ads;

public abstract class ac {
    public abstract byte[] b(String text);
}
