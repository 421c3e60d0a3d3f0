package unnamed;

import java.util.Locale;

/**
 * A time in milliseconds as HH:MM:SS.mmm, the form ffmpeg takes for -ss and -to.
 */
public class TimeFormatter {

    public static String format(long ms) {
        ms = Math.max(0, ms);
        return String.format(Locale.US, "%02d:%02d:%02d.%03d", ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms % 1000);
    }
}
