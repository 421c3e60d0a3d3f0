package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.LoadAdError;

/** Stand-in for the maker's ad SDK ADM loader. No ad service is here: every load reports a failure. */
public class AdmBannerLoader {
  public static String describeError(LoadAdError error) {
    return error != null ? error.getMessage() : "null";
  }

  public static void loadSmartBanner(Context context, ViewGroup container, AdConfig config, AdCallback2 callback) {
    AdReporter.notifyFailed(AdNetwork.ADM, container, "ADM: no ad service", callback);
  }

  public static void loadLargeBanner(Context context, ViewGroup container, AdConfig config, AdCallback2 callback) {
    AdReporter.notifyFailed(AdNetwork.ADM, container, "ADM: no ad service", callback);
  }

  public static void loadMediumRectangle(Context context, ViewGroup container, AdConfig config, AdCallback2 callback) {
    AdReporter.notifyFailed(AdNetwork.ADM, container, "ADM: no ad service", callback);
  }

  public static void loadFluid(Context context, ViewGroup container, AdConfig config, AdCallback2 callback) {
    AdReporter.notifyFailed(AdNetwork.ADM, container, "ADM: no ad service", callback);
  }
}
