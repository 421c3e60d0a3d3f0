package unnamed;

import android.app.Activity;
import android.view.ViewGroup;

/** Stand-in for the maker's ad SDK native ad renderer. No ad is ever loaded, so none is drawn. */
public class AdLoader {
  public static void showNativeAd(Activity activity, ViewGroup adView, NativeAdSize size, AdConfig config, Object ad) {
  }
}
