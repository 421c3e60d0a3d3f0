package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;

/**
 * Stand-in for Google Ad Manager's banner view. There is no ad service here, so every load ends,
 * on the main thread, in onAdFailedToLoad and the view stays empty.
 */
public class AdManagerAdView extends FrameLayout {
  private AdListener listener;

  public AdManagerAdView(Context context) {
    super(context);
  }

  public void setAdUnitId(String adUnitId) {
  }

  public void setAdSizes(AdSize... sizes) {
  }

  public void setAdListener(AdListener listener) {
    this.listener = listener;
  }

  public void loadAd(AdManagerAdRequest request) {
    final AdListener target = listener;
    if (target != null) {
      post(() -> target.onAdFailedToLoad(new LoadAdError("No ad service")));
    }
  }
}
