package unnamed;

import android.content.Context;
import android.view.ViewGroup;

/** Stand-in for the maker's ad SDK UNITY loader. No ad service is here: every load reports a failure. */
public class UnityAdLoader {
  public static void loadBanner(Context context, ViewGroup container, AdConfig config, AdCallback2 callback) {
    AdReporter.notifyFailed(AdNetwork.UNITY, container, "UNITY: no ad service", callback);
  }

  public static void loadDefaultBanner(Context context, ViewGroup container, AdConfig config, AdCallback2 callback) {
    AdReporter.notifyFailed(AdNetwork.UNITY, container, "UNITY: no ad service", callback);
  }
}
