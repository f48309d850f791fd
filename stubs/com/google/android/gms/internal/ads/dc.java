// Stand-in for Google Mobile Ads' internal string hasher (obfuscated dc): the first n bytes of
// the text's SHA-512 digest.
package com.google.android.gms.internal.ads;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class dc extends ac {
    private final int length;

    public dc(int length) {
        this.length = length;
    }

    @Override
    public byte[] b(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-512")
                    .digest(text.getBytes(StandardCharsets.UTF_8));
            return Arrays.copyOf(digest, length);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
