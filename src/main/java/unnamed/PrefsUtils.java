package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * When the main menu last showed its update or promo dialog, and the update remind interval.
 */
public class PrefsUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("reminders", Context.MODE_PRIVATE);
    }

    public static long getLastShownTime(Context context, long defaultValue) {
        return prefs(context).getLong("last_shown_time", defaultValue);
    }

    public static void setLastShownTime(Context context, long time) {
        prefs(context).edit().putLong("last_shown_time", time).apply();
    }

    public static void setRemindInterval(Context context, int interval) {
        prefs(context).edit().putInt("remind_interval", interval).apply();
    }
}
