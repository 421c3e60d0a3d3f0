package com.google.android.gms.ads.admanager;

import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;

/** Stand-in for Google Ad Manager's ad request. */
public class AdManagerAdRequest extends AdRequest {
  public static class Builder {
    private final AdManagerAdRequest request = new AdManagerAdRequest();

    public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
      request.networkExtras.put(adapterClass, extras);
      return this;
    }

    /**
     * Returns the same request on every call, unlike the Google Mobile Ads SDK, whose build makes
     * a new one.
     */
    public AdManagerAdRequest build() {
      return request;
    }
  }
}
