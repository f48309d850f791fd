// Stand-in for a Google Mobile Ads internal Base64 text builder (obfuscated v30).
package com.google.android.gms.internal.ads;

import android.util.Base64OutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class v30 {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    /** The Base64OutputStream written to. */
    public final Object c;

    /** The flags are android.util.Base64's. */
    public v30(int flags) {
        c = new Base64OutputStream(bytes, flags);
    }

    /** Ends the encoding and returns the Base64 text of all bytes written. */
    @Override
    public String toString() {
        try {
            ((Base64OutputStream) c).close();
        } catch (IOException e) {
            vv.zzh("Error while closing the hash stream", e);
        }
        return bytes.toString();
    }
}
