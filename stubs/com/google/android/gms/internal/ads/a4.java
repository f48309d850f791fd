// Stand-in for a Google Mobile Ads internal type (obfuscated a4); only its arrays are made.
package com.google.android.gms.internal.ads;

public class a4 {
}
