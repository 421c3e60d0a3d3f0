/*
 * Helps decide whether to ask for runtime permissions again or send the user to settings. It
 * combines the system's rationale flag with a shared-preferences marker that is saved after each
 * permission result. The marker key is built from the exact permission array, so a different set
 * or order counts as never requested. Below Android M every check treats the permissions as
 * granted and already requested.
 */
package androidx.appsupport.mediapicker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import unnamed.PreferenceKeys;

class PermissionUtils {

    private static boolean isPermissionRequested(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // Only the key's presence matters; markPermissionRequested stores 1 just to create it.
            final String key = permissionKey(permissions);
            return preferences.contains(key);
        }
        return true;
    }

    private static void markPermissionRequested(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            final String key = permissionKey(permissions);
            preferences.edit().putInt(key, 1).apply();
        }
    }

    private static String permissionKey(String[] permissions) {
        // Example: the array ["A","B"] builds "pAB" before PreferenceKeys.forKey turns it into the
        // stored key.
        final StringBuilder keyBuilder = new StringBuilder().append("p");
        for (String permission : permissions) {
            keyBuilder.append(permission);
        }
        return PreferenceKeys.forKey(keyBuilder.toString());
    }

    static boolean shouldShowRationale(Activity activity, String[] permissions) {
        // Below M, or with an empty array, the answer is true without asking the system.
        boolean shouldShow = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || permissions.length <= 0;
        if (!shouldShow) {
            for (String permission : permissions) {
                shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                if (shouldShow) {
                    break;
                }
            }
        }
        // Returns false only when no permission needs a rationale and a result was already
        // recorded; the launcher then opens the settings dialog instead of requesting.
        return shouldShow || !isPermissionRequested(activity, permissions);
    }

    static boolean hasPermissions(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // An empty array counts as not granted on M and later, but as granted below M.
            if (permissions.length < 1) {
                return false;
            }
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    static boolean handlePermissionResult(Context context, String[] permissions, int[] grantResults) {
        // Records the request whether or not it was granted, so later calls to shouldShowRationale
        // treat the permissions as asked before.
        markPermissionRequested(context, permissions);
        return allGranted(grantResults);
    }

    private static boolean allGranted(int[] grantResults) {
        // An empty results array counts as denied.
        if (grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
