package unnamed;

import android.content.Context;

/**
 * Settings from the remote config, kept in the app's preferences (for example FFMPEG_ASYNC, the
 * devices that need ffmpeg's -async option).
 */
public class ConfigStore {

    public static String getString(Context context, String key, String defaultValue) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
