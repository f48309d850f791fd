/*
 * Serves two roles over the same four public fields. As a byte codec, the no-argument constructor
 * supplies a Vector that the write methods append chunks to while counting bytes in length, and
 * the byte[] constructor supplies data that the read methods consume from offset. Values are
 * 4-byte ints, single-byte booleans, and count- or length-prefixed strings and arrays with no
 * tags, so a reader must call the read methods in the same order the values were written. As a
 * text hasher, computeShingleHash uses offset as the words per shingle and length as the cap on
 * distinct shingles, and writes the bytes of each shingle to a Base64 output stream.
 */
package app.game;

import android.util.Base64;
import android.util.Base64OutputStream;

import com.google.android.gms.internal.ads.a4;
import com.google.android.gms.internal.ads.ac;
import com.google.android.gms.internal.ads.dc;
import com.google.android.gms.internal.ads.h7;
import com.google.android.gms.internal.ads.rg1;
import com.google.android.gms.internal.ads.v30;
import com.google.android.gms.internal.ads.vv;
import com.google.android.gms.internal.ads.zb;

import java.io.IOException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import app.util.MessagePool;
import app.util.Helpers;

/**
 * Reads and writes length-prefixed values and builds hashes of word shingles.
 */
public final class DataStream {
    /**
     * Read position in the data; the shingle size when hashing text.
     */
    public int offset;

    /**
     * The container the stream works on, a Vector of written chunks by default.
     */
    public Object buffer;

    /**
     * Number of bytes written; the shingle limit when hashing text.
     */
    public int length;

    /**
     * The bytes being read, or other attached data.
     */
    public Object data;
    public DataStream() {
        this.buffer = new Vector();
    }


    /**
     * Visits the lines in the order approxSizes holds after sorting with rg1(3), and each entry's
     * e field picks a line of extractedTextLines. Adding stops once the set reaches length
     * distinct shingles, so any later text is ignored.
     */
    public final String computeShingleHash(ArrayList extractedTextLines, ArrayList approxSizes) {
        HashSet shingles;
        Collections.sort(approxSizes, new rg1(3));
        shingles=new HashSet();
        String shingle;
        for (int i = 0; i < approxSizes.size(); i++) {
            CharSequence text = ((CharSequence) extractedTextLines.get(((zb) approxSizes.get(i)).e));
            // Each element is NFKC-normalized, lower-cased with the US locale and split at
            // newlines, so words holds lines rather than single words.
            String[] words = Normalizer.normalize(text, Normalizer.Form.NFKC).toLowerCase(Locale.US).split("\n");
            // Text made only of newlines splits to an empty array and is skipped.
            if(words.length == 0){
                continue;
            }
            for (int j=0;j<words.length;j++){
                String currentWords = words[j];
                if (currentWords.contains("\'")){
                    StringBuilder changedWords = new StringBuilder(currentWords);
                    boolean changed = false;
                    int k = 1;
                    // Scans indexes 1 through length minus 2, so an apostrophe at the very start
                    // or end of a line stays in place. A possessive 's after a non-space gets a
                    // space inserted before the apostrophe ("dog's bone" becomes "dog 's bone",
                    // and k jumps past the s); every other apostrophe becomes a space.
                    while (k + 2 <= changedWords.length()) {
                        if (changedWords.charAt(k) == '\'') {
                            if (changedWords.charAt(k - 1) != ' ') {
                                if ((changedWords.charAt(k + 1) == 's' ||
                                        changedWords.charAt(k + 1) == 'S') && (
                                        k + 2 == changedWords.length()
                                                || changedWords.charAt(k + 2) == ' ')) {
                                    changedWords.insert(k, ' ');
                                    k += 2;
                                } else {
                                    changedWords.setCharAt(k, ' ');
                                }
                            } else {
                                changedWords.setCharAt(k, ' ');
                            }
                            changed = true;
                        }
                        k++;
                    }
                    // Only a rewritten line replaces currentWords, and the last rewritten line is
                    // also left in data.
                    CharSequence modifiedCurrentWords = changed ? changedWords.toString() : null;
                    if (modifiedCurrentWords != null) {
                        currentWords = (String) modifiedCurrentWords;
                        this.data = modifiedCurrentWords;
                    }
                }

                // nGram holds the line's words, and a line with fewer words than offset yields no
                // shingle.
                String[] nGram = Helpers.splitWords(currentWords, true);

                if(nGram.length < this.offset){
                    continue;
                }
                // Builds each run of offset consecutive words joined by single spaces. With offset
                // 2 and the words a b c this yields "a b" and "b c"; the run starting at c is
                // incomplete, which ends the line.
                for (int k = 0; k < nGram.length; k++) {
                    shingle="";
                    boolean complete = true;
                    for (int tempOffSet=0; tempOffSet < this.offset; tempOffSet++){
                        if((k+tempOffSet) >= nGram.length) {
                            complete = false;
                            break;
                        }
                        if(tempOffSet > 0)
                            shingle += " ";
                        shingle += nGram[k+tempOffSet];
                    }
                    // a shingle cut short by the end of the line ends this line
                    if (!complete)
                        break;
                    // The set drops repeats, so duplicate shingles do not count toward the length
                    // cap.
                    shingles.add(shingle);
                    if(shingles.size() >= this.length)
                        break;
                }
                // Carries the cap outward, first through the line loop and then through the text
                // loop.
                if (shingles.size() >= this.length)
                    break;
            }
            if (shingles.size() >= this.length){
                break;
            }
        }
        // Shingles are written in the set's iteration order, not in the order they appear in the
        // text.
        v30 s = new v30(Base64.URL_SAFE);
        Iterator iterator = shingles.iterator();
        while(iterator.hasNext()){
            String shingle2 = (String) iterator.next();
            try {
                // The buffer must be an ac here; its b method turns each shingle into bytes, which
                // go to the Base64OutputStream held in s.c.
                byte[] bytes = ((ac) this.buffer).b(shingle2);
                ((Base64OutputStream)s.c).write(bytes);
            } catch (IOException e) {
                // A write failure is logged and stops further writes, but whatever was written so
                // far is still returned.
                vv.zzh("Error while writing hash to byteStream", e);
                break;
            }
        }
        return s.toString();
    }

    public DataStream(int size) {
        this.buffer = new a4[size];
        this.offset = 0;
    }

    /**
     * Clamps capacity into 0..64, with any out-of-range value becoming 64, and raises offset to at
     * least 1.
     */
    public DataStream(int length, int capacity, int offset) {
        this.length = length;
        if (capacity > 64 || capacity < 0) {
            capacity = 64;
        }

        if (offset <= 0) {
            offset = 1;
        }

        this.offset = offset;
        this.buffer = new dc(capacity);
    }

    public DataStream(int length, ArrayList buffer, int offset, h7 data) {
        this.length = length;
        this.buffer = buffer;
        this.offset = offset;
        this.data = data;
    }

    public DataStream(byte[] data) {
        this.data = data;
        this.offset = 0;
    }

    /**
     * Decodes the four bytes at offset through MessagePool.intAt and advances offset by 4, so data
     * must be a byte[] with at least four bytes left.
     */
    public final int readInt() {
        int value = MessagePool.intAt((byte[]) this.data, this.offset);
        this.offset += 4;
        return value;
    }

    public final boolean readBoolean() {
        boolean value;
        // Only a byte equal to 1 reads as true; 0 and every other value read as false.
        if (((byte[]) this.data)[this.offset] == 1) {
            value = true;
        } else {
            value = false;
        }

        this.offset += 1;
        return value;
    }

    /**
     * Reads a 4-byte byte count, then decodes that many bytes with the platform default charset,
     * matching what writeString's getBytes() produced.
     */
    public final String readString() {
        int size = this.readInt();
        String value = new String((byte[]) this.data, this.offset, size);
        this.offset += size;
        return value;
    }

    /**
     * The layout is a 4-byte count followed by that many 4-byte ints, as writeIntArray writes it;
     * a negative count makes the array allocation throw.
     */
    public final int[] readIntArray() {
        int size = this.readInt();
        int[] values = new int[size];

        for (int index = 0; index < size; ++index) {
            values[index] = this.readInt();
        }

        return values;
    }

    /**
     * A row count, then each row in readIntArray's layout, so rows can differ in length.
     */
    public final int[][] readIntMatrix() {
        int size = this.readInt();
        int[][] rows = new int[size][];

        for (int index = 0; index < size; ++index) {
            rows[index] = this.readIntArray();
        }

        return rows;
    }

    /**
     * Appends one 4-byte chunk. The buffer must be the Vector from the no-argument constructor,
     * because the other constructors store other types there.
     */
    public final void writeInt(int value) {
        ((Vector) this.buffer).add(MessagePool.intToBytes(value));

        this.length += 4;
    }

    public final void writeBoolean(boolean value) {
        byte[] bytes = new byte[]{0};
        if (value) {
            bytes[0] = 1;
        }

        ((Vector) this.buffer).add(bytes);

        ++this.length;
    }

    public final void writeString(String value) {
        byte[] bytes = value.getBytes();
        int size = bytes.length;
        // The prefix counts encoded bytes, not characters, so length grows by 4 plus the byte
        // count; writing "ab" adds 6.
        this.writeInt(size);
        ((Vector) this.buffer).add(bytes);

        this.length += size;
    }

    /**
     * Writes the count and then each value, so an array of n ints adds 4 + 4n to length.
     */
    public final void writeIntArray(int[] values) {
        int size = values.length;
        this.writeInt(size);

        for (int index = 0; index < size; ++index) {
            this.writeInt(values[index]);
        }

    }
}
