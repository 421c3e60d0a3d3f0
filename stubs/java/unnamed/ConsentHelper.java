package unnamed;

import android.content.Context;

/** Stand-in for the maker's ad SDK consent check; with no ad service, no consent is asked for. */
public class ConsentHelper {
  public static boolean needsConsent(Context context) {
    return false;
  }
}
