package unnamed;

import android.app.Activity;

/**
 * Despite its name, tells whether an activity is gone, so that late callbacks leave it alone.
 */
public class NetworkUtils {
    /**
     * True for a null activity or one that is finishing or destroyed.
     */
    public static boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
