package unnamed;

import com.jalvomex.videoeditor.photos.music.R;

/** Stand-in for the maker's ad SDK native ad layouts: one plain NativeAdView for all three. */
public class LayoutIds {
  public static final int ap_ad_unified_large = R.layout.ap_ad_unified;
  public static final int ap_ad_unified_large_horizontal = R.layout.ap_ad_unified;
  public static final int ap_ad_unified_medium = R.layout.ap_ad_unified;
}
