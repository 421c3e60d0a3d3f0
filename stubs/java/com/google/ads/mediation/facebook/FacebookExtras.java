package com.google.ads.mediation.facebook;

import android.os.Bundle;

/** Stand-in for the Facebook mediation adapter's request extras. */
public class FacebookExtras {
  private boolean nativeBanner;

  public FacebookExtras setNativeBanner(boolean nativeBanner) {
    this.nativeBanner = nativeBanner;
    return this;
  }

  public Bundle build() {
    Bundle extras = new Bundle();
    extras.putBoolean("native_banner", nativeBanner);
    return extras;
  }
}
