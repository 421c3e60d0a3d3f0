package androidx.appsupport.internal.ads.app;

import android.os.Bundle;

/**
 * Stand-in for the maker's ad SDK base of the picker screens. initAds is the subclasses' hook; no
 * ad is prepared.
 */
public class CleverAdActivity extends AdActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initAds();
  }

  protected void initAds() {
  }

  protected void prepareAds(int delay) {
  }
}
