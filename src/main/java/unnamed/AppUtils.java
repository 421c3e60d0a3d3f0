/*
 * The store and link helpers all go through openView, which starts an ACTION_VIEW intent and
 * ignores the case where no app can handle the URI. The package queries turn NameNotFoundException
 * into false or the fallback, so a missing app never throws from here.
 */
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
     * Opens the store app on the package's page.
     */
    public static void openPlayStore(Context context, String packageName) {
        openView(context, "market://details?id=" + packageName);
    }

    /**
     * Opens the store on the publisher's list of apps.
     */
    public static void openMoreApps(Context context, String publisher) {
        openView(context, "market://search?q=pub:" + publisher);
    }

    public static void openUrl(Context context, String url) {
        // A null or empty url starts nothing.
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
            // The launch intent is null when the package has no launcher activity, and then
            // nothing starts.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static String getVersionName(Context context, String packageName, String fallback) {
        try {
            String name = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            // An installed package with an empty version name also gets the fallback.
            return TextUtils.isEmpty(name) ? fallback : name;
        } catch (PackageManager.NameNotFoundException e) {
            return fallback;
        }
    }

    private static void openView(Context context, String uri) {
        try {
            // FLAG_ACTIVITY_NEW_TASK lets a Context that is not an Activity start the view.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
