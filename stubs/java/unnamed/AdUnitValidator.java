package unnamed;

import android.text.TextUtils;

/** Stand-in for the maker's ad SDK check of an ad unit id: a configured (non-empty) id. */
public class AdUnitValidator {
  public static boolean isValidUnitId(String adUnitId) {
    return !TextUtils.isEmpty(adUnitId);
  }
}
