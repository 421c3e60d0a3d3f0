package unnamed;

import android.content.Context;

/** Stand-in for the maker's ad SDK policy check; with no ad service, nothing forbids ads. */
public class AdsPolicy {
  public static boolean isAllowed(Context context) {
    return true;
  }
}
