/*
 * Base activity shared by the app's screens. It turns on analytics in onCreate and logs a
 * screen-view event on each resume. It also provides helpers that subclasses call: ad permission
 * checks, rating and exit dialogs, opening promoted apps, and screen-size scaling. The app-open ad
 * behavior comes from the parent class and is enabled here.
 */
package com.jalvomex.videoeditor.photos.music.activity;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.WeakAlertDialog;
import androidx.appsupport.internal.ads.app.AppOpenAdActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalvomex.videoeditor.photos.music.R;

import unnamed.AdState;
import unnamed.AdsPolicy;
import unnamed.AppUtils;
import unnamed.ConsentHelper;
import unnamed.PromoApp;

public class SuperActivity extends AppOpenAdActivity {

    private FirebaseAnalytics analytics;

    /**
     * Closes the rate dialog. When the dialog was shown for an exit, it also finishes the
     * activity.
     */
    private void onRateLaterClicked(WeakAlertDialog dialog, boolean finishOnLater, View view) {
        WeakAlertDialog.dismiss(dialog);
        if (finishOnLater) {
            finish();
        }
    }

    private void onRateNowClicked(WeakAlertDialog dialog, View view) {
        AppUtils.openPlayStore(this, getPackageName());
        WeakAlertDialog.dismiss(dialog);
    }

    @Override
    public void tintNegativeButton(AlertDialog dialog, final int textColor) {
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button button = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE);
                if (button != null) {
                    button.setTextColor(textColor);
                }
            }
        });
    }

    @Override
    protected boolean allowAppOpenAd() {
        return true;
    }

    @Override
    protected void onAdStateChanged(AdState state) {
        super.onAdStateChanged(state);
    }

    /**
     * Uses the runtime class name, so each subclass logs under its own name. It does nothing until
     * onCreate has created the analytics instance, and logging errors are swallowed.
     */
    private void logScreenView() {
        if (analytics != null) {
            try {
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.SCREEN_NAME, getClass().getSimpleName());
                params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getName());

                analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
            } catch (Throwable throwable) {
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics = FirebaseAnalytics.getInstance(this);
        analytics.setAnalyticsCollectionEnabled(true);
    }

    @Override
    protected void onResume() {
        // Logged before super.onResume, so the event is sent on every return to the screen, not
        // only on first creation.
        logScreenView();
        super.onResume();
    }

    public void openAppOrMarket(PromoApp item, boolean runApp) {
        if (item != null && !TextUtils.isEmpty(item.getPackageName())) {
            if (runApp && AppUtils.isAppInstalled(this, item.getPackageName())) {
                AppUtils.launchApp(this, item.getPackageName());
            } else {
                String url = item.getLink();
                boolean isMarketScheme = !TextUtils.isEmpty(url) && url.startsWith("market://");
                if (isMarketScheme) {
                    AppUtils.openPlayStore(this, item.getPackageName());
                } else {
                    AppUtils.openUrl(this, url);
                }
            }
        }
    }

    public void openItem(PromoApp item) {
        openAppOrMarket(item, true);
    }

    public DisplayMetrics getSystemDisplayMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    /**
     * Uses integer division. For example, a 1080 px width divided by 7 gives 154.
     */
    public int getScreenWidthDivided(int divisor) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return (metrics.widthPixels) / divisor;
    }

    /**
     * w must be nonzero because it is used as a divisor. For example, on a 1080 px screen, w=360
     * and h=200 become 540 by 300.
     */
    public void resizeViewByWidth(View view, int w, int h) {
        DisplayMetrics metrics = getSystemDisplayMetrics();
        // Sizes are given for a 720px wide screen; keep the aspect ratio.
        int scaledWidth = metrics.widthPixels * w / 720;
        h = h * scaledWidth / w;
        w = scaledWidth;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = w;
        lp.height = h;
    }

    @TargetApi(Build.VERSION_CODES.N)
    protected Spanned fromHtmlCompat(String html) {
        // API 24 and later use the flag overload. Older versions fall back to the single-argument
        // call.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(html);
    }

    public boolean isAdsAllowed() {
        // Ads are allowed when the policy permits them, or when no consent is required.
        return (AdsPolicy.isAllowed(this) || !ConsentHelper.needsConsent(this));
    }

    public void onExitRequested() {
        // Shows the exit dialog once it is ready. Until then, a rate dialog appears in its place,
        // and choosing later also finishes the activity.
        if (isExitDialogReady()) {
            showExitDialog();
        } else {
            showRateDialog(true);
        }
    }

    public void showRateDialog(final boolean finishOnLater) {
        View rateLayout = getLayoutInflater().inflate(R.layout.layout_rate_back, null);
        TextView btnRate = rateLayout.findViewById(R.id.btn_rate);
        TextView btnLater = rateLayout.findViewById(R.id.btn_later);
        // The dialog is created before the listeners are set, because both lambdas capture it in
        // order to dismiss it.
        WeakAlertDialog weakDialog = new WeakAlertDialog.Builder(this).setView(rateLayout).create();

        btnLater.setOnClickListener(v -> onRateLaterClicked(weakDialog, finishOnLater, v));
        btnRate.setOnClickListener(v -> onRateNowClicked(weakDialog, v));

        weakDialog.show();
    }
}
