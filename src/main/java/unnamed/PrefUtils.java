package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The licence's preferences: the usage count kept under the licence key, and the store page that
 * updates the app for that key.
 */
public class PrefUtils {

    public static int getInt(Context context, String key, int defaultValue) {
        return context.getSharedPreferences("license", Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static void openUpdateLink(Activity activity, String key) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + key)));
        } catch (Throwable ignored) {
        }
    }
}
