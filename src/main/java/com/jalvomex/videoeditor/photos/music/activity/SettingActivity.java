/*
 * Settings screen with a toolbar, a row of tappable entries and an ad banner. onCreate binds the
 * views and registers this activity as the click handler for every entry. onClick then routes each
 * tap to the store, the privacy page, the feedback email or the about dialog. Both the toolbar
 * arrow and the system back key go through onBackPressed, which shows an interstitial first and
 * closes the screen only when the ad callback reports completion.
 */
package com.jalvomex.videoeditor.photos.music.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.WeakAlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.appsupport.madnetwork.widget.FrameAdLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvomex.videoeditor.photos.music.R;

import java.util.Date;

import unnamed.AdCallback;
import unnamed.AdNetwork;
import unnamed.AdSettings;
import unnamed.AppUtils;
import unnamed.AdTemplateStyler;

public class SettingActivity extends SuperActivity implements View.OnClickListener {

    @BindView(R.id.tv_version)
    TextView tvVersionApp;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Routes the toolbar's up arrow through onBackPressed, so it gets the same interstitial step
     * as the system back key.
     */
    private final View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };

    /**
     * Inflates the about layout with no parent, so it is sized by the dialog. Its feedback button
     * reuses the same email flow as the settings entry.
     */
    private void showAboutDialog() {

        //noinspection InflateParams
        View customView = getLayoutInflater().inflate(R.layout.dialog_layout_about_view, null);

        TextView appVersionNumber = customView.findViewById(R.id.app_version);
        appVersionNumber.setText("1.4.0");

        customView.findViewById(R.id.btnFeedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedbackEmail();
            }
        });

        new WeakAlertDialog.Builder(this)
                        .setView(customView)
                        .show();

    }

    /**
     * Tries three ways to open a mail composer, each in its own try block, and stops at the first
     * startActivity that does not throw. If all three throw, nothing happens and the user sees no
     * error.
     */
    public void sendFeedbackEmail() {
        // The subject carries the app name, the installed version name, the device model and
        // Android release, and the current time. The literal version is passed as the fallback
        // when the version name cannot be read.
        String subject = getString(R.string.app_name)
                + "(" + AppUtils.getVersionName(this, getPackageName(), "1.4.0") + "): "
                + "[" + Build.MODEL + ", " + Build.VERSION.RELEASE + "] "
                + new Date().toString();
        String emailAddress = getString(R.string.text_publisher_mail);
        try {
            Intent intent = new Intent();
            // First attempt targets one mail app's compose activity by explicit class name. This
            // throws if that app is not installed, which sends control to the next attempt.
            intent.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
            intent.setData(Uri.parse("mailto:" + emailAddress));
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            this.startActivity(intent);
            return;
        } catch (Throwable ignored) {
        }
        try {
            // Second attempt is a generic send intent with the message/rfc822 type, so any app
            // that handles email can take it.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
            intent.setDataAndType(Uri.parse(emailAddress), "message/rfc822");
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            this.startActivity(intent);
            return;
        } catch (Throwable ignored) {
        }
        // Last attempt uses a mailto URI with the subject in its query. The subject is appended
        // without URL encoding.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:" + emailAddress + "?subject=" + subject));
        try {
            this.startActivity(intent);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving is deferred until the ad callback runs. super.onBackPressed is called from the
        // callback, so the activity stays open if the callback never fires.
        showInterstitialAd(new AdCallback() {
            @Override
            public void onComplete(AdNetwork network) {
                SettingActivity.super.onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            // Each case matches a view id registered in onCreate. Ids without a case are ignored.
            case R.id.ll_more_app:
                AppUtils.openMoreApps(this, AdSettings.MORE_APPS_ID);
                break;
            case R.id.ll_vote_app:
            // Rating and updating both open the store listing for the same fixed package name.
            case R.id.ll_update_app:
                AppUtils.openPlayStore(this, "com.jalvomex.videoeditor.photos.music");
                break;
            case R.id.ll_privacy:
                try {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.text_publisher_policy)));
                    // NEW_TASK plus CLEAR_TASK launches the browser in a fresh task. A failure,
                    // such as having no browser, is only printed.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                break;
            case R.id.ll_feedback:
                sendFeedbackEmail();
                break;
            case R.id.ll_information:
                showAboutDialog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // Must run after setContentView, because the generated binding looks up toolbar and
        // tv_version in the inflated layout.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.dialog_button_settings);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_arrow_back);
        }
        toolbar.setNavigationOnClickListener(backClickListener);

        findViewById(R.id.ll_vote_app).setOnClickListener(this);
        findViewById(R.id.ll_feedback).setOnClickListener(this);
        findViewById(R.id.ll_privacy).setOnClickListener(this);
        String strVersion = "V" + "-" + "1.4.0";
        tvVersionApp.setText(strVersion);
        findViewById(R.id.ll_more_app).setOnClickListener(this);
        findViewById(R.id.ll_information).setOnClickListener(this);
        findViewById(R.id.ll_update_app).setOnClickListener(this);
        FrameAdLayout defBannerContainer = findViewById(R.id.container_view);
        // The banner's shimmer timeout depends on isAdsAllowed. The template is then styled and
        // handed to attachMonetizeView, which is defined outside this class.
        if (isAdsAllowed()) {
            defBannerContainer.setNoShimmerTimeout();
        } else {
            defBannerContainer.setDefaultShimmerTimeout();
        }
        AdTemplateStyler.styleTemplate(this, defBannerContainer.getTemplateView(), true);
        attachMonetizeView(defBannerContainer.getMonetizeView());
    }
}
