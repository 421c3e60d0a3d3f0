/*
 * Each of the six loaders ignores context and config and hands the FAN tag, the container and the
 * callback straight to AdReporter.notifyFailed.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

/** Stand-in for the maker's ad SDK FAN loader. No ad service is here: every load reports a failure. */
public class FanAdLoader {
  public static void loadBannerHeight50(Context context, ViewGroup container, AdConfig config, AdCallback2 callback) {
    AdReporter.notifyFailed(AdNetwork.FAN, container, "FAN: no ad service", callback);
  }

  public static void loadBannerHeight90(Context context, ViewGroup container, AdConfig config, AdCallback2 callback) {
    AdReporter.notifyFailed(AdNetwork.FAN, container, "FAN: no ad service", callback);
  }

  public static void loadRectangleHeight250(Context context, ViewGroup container, AdConfig config, AdCallback2 callback) {
    AdReporter.notifyFailed(AdNetwork.FAN, container, "FAN: no ad service", callback);
  }

  public static void loadNativeLarge(Context context, ViewGroup container, AdConfig config, AdCallback2 callback) {
    AdReporter.notifyFailed(AdNetwork.FAN, container, "FAN: no ad service", callback);
  }

  public static void loadNativeMedium(Context context, ViewGroup container, AdConfig config, AdCallback2 callback) {
    AdReporter.notifyFailed(AdNetwork.FAN, container, "FAN: no ad service", callback);
  }

  public static void loadNativeSmall(Context context, ViewGroup container, AdConfig config, AdCallback2 callback) {
    AdReporter.notifyFailed(AdNetwork.FAN, container, "FAN: no ad service", callback);
  }
}
