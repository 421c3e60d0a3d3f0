/*
 * Stand-in for the maker's ad SDK: styles a native-ad template view; no ad is shown, so it does
 * nothing.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

public class AdViewHelper {

    public static void bindTemplate(Activity activity, View templateView, boolean large) {
    }
}
