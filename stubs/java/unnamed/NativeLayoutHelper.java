package unnamed;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Stand-in for the maker's ad SDK native ad layouts: the first layout given is used, and with no
 * ad service there is no ad content to bind.
 */
public class NativeLayoutHelper {
  public static int selectLargeLayout(AdConfig config, int verticalLayout, int horizontalLayout) {
    return verticalLayout;
  }

  public static int selectMediumLayout(AdConfig config, int layout) {
    return layout;
  }

  public static void bindLargeAd(NativeAd ad, NativeAdView adView, AdConfig config) {
  }

  public static void bindMediumAd(NativeAd ad, NativeAdView adView, boolean medium, AdConfig config) {
  }
}
