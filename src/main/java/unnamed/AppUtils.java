package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Store pages, links and other installed apps.
 */
public class AppUtils {
    /**
     * Opens the store app on the package's page, or its web page when no store app is there.
     */
    public static void openPlayStore(Context context, String packageName) {
        if (!openView(context, "market://details?id=" + packageName)) {
            openView(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    /**
     * Opens the store on the publisher's list of apps.
     */
    public static void openMoreApps(Context context, String publisher) {
        if (!openView(context, "market://search?q=pub:" + publisher)) {
            openView(context, "https://play.google.com/store/search?q=pub:" + publisher);
        }
    }

    public static void openUrl(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            openView(context, url);
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static String getVersionName(Context context, String packageName, String fallback) {
        try {
            String name = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            return TextUtils.isEmpty(name) ? fallback : name;
        } catch (PackageManager.NameNotFoundException e) {
            return fallback;
        }
    }

    private static boolean openView(Context context, String uri) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
