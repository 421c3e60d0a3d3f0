package unnamed;

import android.view.ViewGroup;

/** Stand-in for the maker's ad SDK event relay: hands each event to the listener, if any. */
public class AdReporter {
  public static void notifyRequested(AdCallback2 callback, String adUnitId) {
    if (callback != null) {
      callback.onAdRequested(adUnitId);
    }
  }

  public static void notifyLoaded(AdNetwork network, ViewGroup container, Object ad, AdCallback2 callback) {
    if (callback != null) {
      callback.onAdLoaded(network, container, ad);
    }
  }

  public static void notifyFailed(AdNetwork network, ViewGroup container, String error, AdCallback2 callback) {
    if (callback != null) {
      callback.onAdFailed(network, container, error);
    }
  }

  public static void notifyClicked(AdNetwork network, ViewGroup container, AdCallback2 callback) {
    if (callback != null) {
      callback.onAdClicked(network, container);
    }
  }
}
