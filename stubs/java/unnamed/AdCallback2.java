package unnamed;

import android.view.ViewGroup;

/**
 * Stand-in for the maker's ad SDK load listener of the native/banner box; every event is optional.
 */
public abstract class AdCallback2 {
  public void onAdRequested(String adUnitId) {
  }

  public void onAdLoaded(AdNetwork network, ViewGroup adView, Object ad) {
  }

  public void onAdFailed(AdNetwork network, ViewGroup adView, String error) {
  }

  public void onAdClicked(AdNetwork network, ViewGroup adView) {
  }
}
