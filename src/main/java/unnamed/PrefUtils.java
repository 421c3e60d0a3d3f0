package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The licence's preferences: the usage count kept under the licence key, and the page that updates
 * the app for that key (a link, or a package id opened in the store).
 */
public class PrefUtils {

    public static int getInt(Context context, String key, int defaultValue) {
        return context.getSharedPreferences("license", Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static void openUpdateLink(Activity activity, String key) {
        String link = key.startsWith("http") ? key : "market://details?id=" + key;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (Throwable e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + key)));
            } catch (Throwable ignored) {
            }
        }
    }
}
