package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Stand-in for Google Mobile Ads' native ad loader. There is no ad service here, so every load
 * ends, on the main thread, in onAdFailedToLoad.
 */
public class AdLoader {
  private AdListener listener;

  public void loadAd(AdRequest request) {
    final AdListener target = listener;
    if (target != null) {
      new Handler(Looper.getMainLooper()).post(() -> target.onAdFailedToLoad(new LoadAdError("No ad service")));
    }
  }

  public static class Builder {
    private final AdLoader loader = new AdLoader();

    public Builder(Context context, String adUnitId) {
    }

    public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
      return this;
    }

    public Builder withAdListener(AdListener listener) {
      loader.listener = listener;
      return this;
    }

    public AdLoader build() {
      return loader;
    }
  }
}
