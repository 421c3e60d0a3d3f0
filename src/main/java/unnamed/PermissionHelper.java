/*
 * Wraps runtime permission checks with a remembered flag in default shared preferences, keyed by
 * the requested permission names. handlePermissionResult stores that flag once the system reports
 * that a rationale is due for any of the permissions. shouldShowRationale later consults both the
 * live rationale state and the flag. Below API level M no preferences are touched, and the checks
 * treat permissions as granted.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Helper for checking and requesting runtime permissions.
 */
public class PermissionHelper {
    /**
     * Only the presence of the key matters; the stored int is not read here.
     */
    private static boolean hasPermissionFlag(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PreferenceManager.getDefaultSharedPreferences(context).contains(buildPreferenceKey(permissions));
        }
        return true;
    }

    private static void setPermissionFlag(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putInt(buildPreferenceKey(permissions), 1)
                    .apply();
        }
    }

    private static String buildPreferenceKey(String[] permissions) {
        // Concatenates the names after a "p" prefix, so {A, B} gives "pAB", and passes that to
        // PreferenceKeys.forKey for the final key.
        StringBuilder builder = new StringBuilder("p");

        for (String permission : permissions) {
            builder.append(permission);
        }

        return PreferenceKeys.forKey(builder.toString());
    }

    /**
     * Returns false only when no permission needs a rationale and the permissions were already
     * requested once before.
     */
    public static boolean shouldShowRationale(Activity host, String[] permissions) {
        // Without BuildFlags.isEnabled the loop stops at the first permission needing a rationale;
        // with it every permission is checked and the last result wins, so for {A, B} where only A
        // needs one, the result is true without the flag and false with it.
        boolean flagged = BuildFlags.isEnabled;
        boolean showRationale = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions.length > 0) {
            int length = permissions.length;
            int i = 0;
            // An exception keeps whatever showRationale last held, which is true if the first call
            // throws.
            try {
                do {
                    showRationale = ActivityCompat.shouldShowRequestPermissionRationale(host, permissions[i]);
                } while ((!showRationale || flagged) && ++i < length);
            } catch (Throwable ignored) {
            }
        }

        // Below M or with an empty array showRationale stays true, so the result is true.
        return showRationale || !hasPermissionFlag(host, permissions);
    }

    private static boolean hasRationaleForAny(Activity host, String[] permissions) {
        boolean flagged = BuildFlags.isEnabled;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || permissions.length <= 0) {
            return false;
        }
        int length = permissions.length;
        boolean rationale = false;
        int i = 0;
        try {
            do {
                rationale = ActivityCompat.shouldShowRequestPermissionRationale(host, permissions[i]);
            } while ((!rationale || flagged) && ++i < length);
        } catch (Throwable ignored) {
        }
        return rationale;
    }

    /**
     * The flag is written only while a rationale is currently due and is not cleared here; the
     * return value depends only on grantResults.
     */
    public static boolean handlePermissionResult(Activity host, String[] permissions, int[] grantResults) {
        if (hasRationaleForAny(host, permissions)) {
            setPermissionFlag(host, permissions);
        }

        return allGranted(grantResults);
    }

    /**
     * Checks whether the calling context holds all of the given permissions.
     *
     * @param context     calling context
     * @param permissions one or more permissions, from the manifest, to be checked
     * @return true if all permissions are granted, false if at least one is denied or none is given
     */
    public static boolean hasAllPermissions(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissions.length < 1) {
                return false;
            }
            try {
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
                return true;
            } catch (Throwable ignored) {
            }
        }
        // Reached below M and also when a check throws, so both cases report true.
        return true;
    }

    public static boolean allGranted(int[] grantResults) {
        // An empty result array counts as not granted.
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
