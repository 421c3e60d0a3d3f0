package unnamed;

import android.content.Context;
import android.view.ViewGroup;

/** Stand-in for the maker's ad SDK DFP loader. No ad service is here: every load reports a failure. */
public class DfpNativeLoader {
  public static void loadNativeLarge(Context context, ViewGroup container, AdConfig config, AdCallback2 callback) {
    AdReporter.notifyFailed(AdNetwork.DFP, container, "DFP: no ad service", callback);
  }

  public static void loadNativeMedium(Context context, ViewGroup container, AdConfig config, AdCallback2 callback) {
    AdReporter.notifyFailed(AdNetwork.DFP, container, "DFP: no ad service", callback);
  }

  public static void loadNativeSmall(Context context, ViewGroup container, AdConfig config, AdCallback2 callback) {
    AdReporter.notifyFailed(AdNetwork.DFP, container, "DFP: no ad service", callback);
  }
}
