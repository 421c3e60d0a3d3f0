package unnamed;

import android.content.Context;
import android.view.ViewGroup;

/** Stand-in for the maker's ad SDK MAD loader. No ad service is here: every load reports a failure. */
public class MadAdLoader {
  public static void loadBanner(Context context, ViewGroup container, AdConfig config, AdCallback2 callback) {
    AdReporter.notifyFailed(AdNetwork.MAD, container, "MAD: no ad service", callback);
  }

  public static void loadNativeLarge(Context context, ViewGroup container, AdConfig config, AdCallback2 callback) {
    AdReporter.notifyFailed(AdNetwork.MAD, container, "MAD: no ad service", callback);
  }

  public static void loadNativeBanner(Context context, ViewGroup container, AdConfig config, AdCallback2 callback) {
    AdReporter.notifyFailed(AdNetwork.MAD, container, "MAD: no ad service", callback);
  }
}
