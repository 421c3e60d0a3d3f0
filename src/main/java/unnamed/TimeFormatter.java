package unnamed;

import android.text.format.DateUtils;

public class TimeFormatter {

    /**
     * Milliseconds as "MM:SS", or "H:MM:SS" from one hour on.
     */
    public static String format(long ms) {
        return DateUtils.formatElapsedTime(ms / 1000);
    }
}
