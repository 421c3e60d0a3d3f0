package androidx.appsupport.internal.ads.app;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import unnamed.AdCallback;
import unnamed.AdState;

/**
 * Stand-in for the maker's ad SDK base of the app's screens: the app-open ad (never shown), the
 * exit dialog (never ready), the remote config lifecycle and a few dialog and link helpers.
 */
public class AppOpenAdActivity extends AdActivity {

  /** The SDK's dialogs are styled through this; the app's screens colour the button. */
  public void tintNegativeButton(AlertDialog dialog, int textColor) {
  }

  public void styleDialog(AlertDialog dialog, int color) {
    tintNegativeButton(dialog, color);
  }

  public int getDialogColor() {
    return Color.DKGRAY;
  }

  protected boolean allowAppOpenAd() {
    return false;
  }

  protected void onAdStateChanged(AdState state) {
  }

  /** No exit dialog with an ad is ever preloaded. */
  public boolean isExitDialogReady() {
    return false;
  }

  public void showExitDialog() {
    finish();
  }

  /** No ad waits to be shown before leaving, so the screen closes at once. */
  public void exitWithTimeout(int timeoutMs) {
    finish();
  }

  /** No ad is shown; the promo dialog is, when asked for. */
  public void showAdvertising(AdCallback callback, boolean showPromo) {
    if (showPromo) {
      showPromoDialog();
    }
    if (callback != null) {
      showInterstitialAd(callback);
    }
  }

  public void showPromoDialog() {
  }

  /** initConfig runs on a worker thread, then applyConfig on the UI thread if the screen lives. */
  protected void loadConfig() {
    new Thread(() -> {
      initConfig();
      runOnMainThread(() -> {
        if (!isFinishing() && !isDestroyed()) {
          applyConfig();
        }
      });
    }).start();
  }

  protected void initConfig() {
  }

  protected void applyConfig() {
  }

  public CharSequence formatText(String html) {
    return html == null ? "" : Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
  }

  public boolean hasEmpty(String... values) {
    for (String value : values) {
      if (TextUtils.isEmpty(value)) {
        return true;
      }
    }
    return false;
  }

  public void openLink(String url) {
    try {
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    } catch (Throwable ignored) {
    }
  }
}
