package unnamed;

/**
 * Stand-in for the maker's ad SDK settings. No ad unit is configured here, so every load reports
 * a failure; the publisher name opens the store's list of the publisher's apps.
 */
public class AdSettings {
  public static final String MORE_APPS_ID = "Video Maker";
  public static final String DFP_BANNER_ID = "";
  public static final String DFP_LARGE_BANNER_ID = "";
  public static final String DFP_FLUID_ID = "";
  public static final String ADM_BANNER_ID = "";
  public static final String ADM_NATIVE_LARGE_ID = "";
  public static final String ADM_NATIVE_SMALL_ID = "";
  public static String dfpNativeUnitId = "";
  public static boolean compactNativeAds;

  /** No consent is collected here, so only non-personalized ads would be asked for. */
  public static boolean shouldRequestNonPersonalized() {
    return true;
  }
}
