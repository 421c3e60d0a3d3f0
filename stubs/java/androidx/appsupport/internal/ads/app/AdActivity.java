package androidx.appsupport.internal.ads.app;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import unnamed.AdCallback;
import unnamed.AdConfig;

/**
 * Stand-in for the maker's ad SDK base activity (interstitials and the native/banner box). No ad
 * is ever loaded or shown: every interstitial call hands its callback on, once, on the UI thread.
 */
public class AdActivity extends AppCompatActivity {
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  public void runOnMainThread(Runnable action) {
    mainHandler.post(action);
  }

  public void showInterstitialAd(final AdCallback callback) {
    // No network shows an ad, so the callback gets null.
    runOnMainThread(() -> callback.onComplete(null));
  }

  /** The frequency comes from getFrequency; with no ad to count, it changes nothing. */
  public void showInterstitialAdWithFrequency(AdCallback callback, int frequency) {
    showInterstitialAd(callback);
  }

  public int getFrequency(int alwaysShowDelay, int probability) {
    return 0;
  }

  /** No interstitial can be shown here. */
  public boolean canShowInterstitial(int alwaysShowDelay, int probability) {
    return false;
  }

  /** Would load the ads that config names into the view; none is loaded here. */
  public void setupMonetizeView(ViewGroup monetizeView, AdConfig config) {
  }

  /** Would load the default ad into the view; none is loaded here. */
  public void attachMonetizeView(ViewGroup monetizeView) {
  }

  public void destroyMonetizeView() {
  }

  public void showAdContainer(ViewGroup container) {
    container.setVisibility(View.VISIBLE);
  }
}
