// Stand-in for a Google Mobile Ads internal type (obfuscated h7); only held, never read.
package com.google.android.gms.internal.ads;

public class h7 {
}
