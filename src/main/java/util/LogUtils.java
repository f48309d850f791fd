package util;

/** Logging helpers shared by the app's classes. */
public final class LogUtils {
    /** The text followed by the number, as a sprite shows it. */
    public static String concat(String text, int value) {
        return text + value;
    }
}
