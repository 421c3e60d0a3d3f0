package unnamed;

import android.view.ViewGroup;

/** Stand-in for the maker's ad SDK native ad helpers. No ad is ever loaded. */
public class NativeAdHelper {
  public static boolean isBannerAd(Object ad) {
    return false;
  }

  public static void showInLayout(ViewGroup layout, Object ad) {
  }
}
