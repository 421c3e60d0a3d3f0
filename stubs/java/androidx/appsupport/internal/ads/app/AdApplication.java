package androidx.appsupport.internal.ads.app;

import android.app.Application;

/**
 * Stand-in for the maker's ad SDK application class. The SDK is not to be had; no ad is shown, so
 * there is nothing to set up.
 */
public class AdApplication extends Application {
  @Override
  public void onCreate() {
    super.onCreate();
  }
}
