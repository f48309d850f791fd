package util;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronLog;

/** Logging helpers shared by the app's classes. */
public final class LogUtils {
    /** The text followed by the number, as a sprite shows it. */
    public static String concat(String text, int value) {
        // A null text gives "null" before the number.
        return text + value;
    }

    /** Appends the ad info to the line and logs the line at the given level. */
    public static void appendAndLog(StringBuilder sb, AdInfo info, IronLog log) {
        // The builder keeps the appended info; a caller reusing it must clear it.
        sb.append(info);
        log.info(sb.toString());
    }
}
