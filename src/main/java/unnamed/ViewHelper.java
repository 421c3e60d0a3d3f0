package unnamed;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * View state checks.
 */
public class ViewHelper {

    /**
     * Whether the view is attached to a window, so that work started now can show in it.
     */
    public static boolean isReady(View view) {
        return ViewCompat.isAttachedToWindow(view);
    }
}
