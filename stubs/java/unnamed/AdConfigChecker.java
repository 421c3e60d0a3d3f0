package unnamed;

/** Stand-in for the maker's ad SDK policy object of an ad request. */
public class AdConfigChecker {
  /** Whether a loaded ad is only reported, not put in the box; the app's requests never are. */
  public static boolean isPreloadOnly(AdConfig config) {
    return false;
  }

  /** Whether the listener draws a loaded native ad itself; the app's requests never do. */
  public static boolean usesCustomRendering(AdConfig config) {
    return false;
  }
}
