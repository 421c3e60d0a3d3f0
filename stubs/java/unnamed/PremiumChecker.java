/*
 * Stand-in for the maker's purchase check (in-app billing, which can't be had here): it always
 * answers unpaid, so the free version's ad row stays in the photo picker.
 */
package unnamed;

import android.content.Context;

public class PremiumChecker {

    public static boolean isPremium(Context context) {
        return false;
    }
}
