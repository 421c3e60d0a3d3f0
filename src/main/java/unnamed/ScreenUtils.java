package unnamed;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenUtils {

    /**
     * The screen's long side over its short side, e.g. 2340x1080 gives 2.17.
     */
    public static double getAspectRatio(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return (double) Math.max(dm.widthPixels, dm.heightPixels) / Math.min(dm.widthPixels, dm.heightPixels);
    }
}
