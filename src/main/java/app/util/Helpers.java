package app.util;

import java.util.ArrayList;

/** Text helpers. */
public final class Helpers {
    /**
     * Splits text into words at whitespace. With dropPunctuation, every character that is not a
     * letter, a digit or an apostrophe separates words too, so "'s" stays a word. No word is empty.
     */
    public static String[] splitWords(String text, boolean dropPunctuation) {
        ArrayList<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // The apostrophe never separates, so "don't" stays one word and "it's," gives "it's".
            boolean separator = Character.isWhitespace(c)
                    || (dropPunctuation && !Character.isLetterOrDigit(c) && c != '\'');
            if (!separator) {
                word.append(c);
            } else if (word.length() > 0) {
                words.add(word.toString());
                word.setLength(0);
            }
        }
        // Keeps the last word when the text does not end in a separator; empty text gives an empty
        // array.
        if (word.length() > 0) {
            words.add(word.toString());
        }
        return words.toArray(new String[0]);
    }
}
