package androidx.appsupport.internal.ads.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Collections;
import java.util.List;

import unnamed.AdNetwork;

/**
 * Stand-in for the maker's ad SDK splash base. No open ad is shown: nextAction goes straight to
 * launchMainMenu, once however often it runs.
 */
public abstract class SplashOpenAdActivity extends AppCompatActivity {
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private boolean launched;

  protected final Runnable nextAction = () -> {
    if (!launched) {
      launched = true;
      launchMainMenu();
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    onSplashStarted();
  }

  protected void onSplashStarted() {
  }

  /** The networks the SDK would preload the open ad from. */
  protected List<AdNetwork> getAdProviders() {
    return Collections.emptyList();
  }

  protected boolean shouldShowOpenAd() {
    return false;
  }

  protected abstract void launchMainMenu();

  /** Safe from any thread: runs the action on the main looper. */
  protected void runAction(Runnable action) {
    mainHandler.post(action);
  }

  protected void runActionDelayed(Runnable action, long delayMs) {
    mainHandler.postDelayed(action, delayMs);
  }
}
