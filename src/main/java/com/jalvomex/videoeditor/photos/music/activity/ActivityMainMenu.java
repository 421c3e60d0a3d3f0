/*
 * Runs the app's home screen. Feature cards and tiles go through a permission check, then open
 * image or video pickers, the studio, or settings. A static ThemeData fetched from a JSON source
 * drives the update banner and reminder, the inline promo card, a timed promo dialog, an exit
 * promo dialog and the app-wide photo limits. A tap stores its view id in clickedViewId, then
 * checkPermissions runs, and onPermissionResult reads that id to pick the action, so the id must
 * be stored before the check. The ad icon shakes on a Handler loop that onAnimationRepeat
 * throttles and onDestroy stops, and native or banner ads arrive through adListener.
 */
package com.jalvomex.videoeditor.photos.music.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.WeakAlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.appsupport.madnetwork.widget.FrameAdLayout;
import androidx.appsupport.mediapicker.activity.PickerLauncher;
import androidx.appsupport.mediapicker.glide.MediaGlideProvider;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvomex.videoeditor.photos.music.R;
import com.jalvomex.videoeditor.photos.music.tabview.PromoAppTabView;
import com.jalvomex.videoeditor.photos.music.widget.ViewPressEffect;

import java.util.ArrayList;

import unnamed.AdCallback;
import unnamed.AdCallback2;
import unnamed.AdConfig;
import unnamed.AdConfigChecker;
import unnamed.AdLoader;
import unnamed.AdNetwork;
import unnamed.PremiumChecker;
import unnamed.AppLimits;
import unnamed.AppUtils;
import unnamed.ImageOptions;
import unnamed.JsonSource;
import unnamed.NativeAdHelper;
import unnamed.NativeAdSize;
import unnamed.NetworkUtils;
import unnamed.PrefsUtils;
import unnamed.PromoApp;
import unnamed.ThemeData;
import unnamed.ThemeFetcher;
import unnamed.ToastUtils;
import unnamed.UpdateInfo;

/**
 * Implements its own click and animation listeners, so one instance handles taps on every bound
 * tile as well as the repeat callbacks of the shake on the ad icon.
 */
public class ActivityMainMenu extends PermissionActivity implements View.OnClickListener, Animation.AnimationListener {


    @BindView(R.id.img_text_title)
    ImageView imgImageTitle;

    @BindView(R.id.ll_update_app)
    View viewUpdateApp;

    @BindView(R.id.ll_image_ads)
    ImageView imageAd;
    /**
     * Loaded from R.anim.shake in onCreate and nulled in onDestroy, so a run of
     * adAnimationRunnable that fires late finds null and does nothing.
     */
    private Animation shakeAnimation;
    /**
     * Counts repeat callbacks of the shake and goes back to zero once it reaches 40, at which
     * point the shake pauses for ten seconds.
     */
    private int animationRepeatCount;

    @BindView(R.id.header_image)
    ImageView headerImageView;
    @BindView(R.id.card_video_maker)
    CardView cardJalvoMex;
    @BindView(R.id.img_video_maker)
    ImageView imgJalvoMex;
    @BindView(R.id.card_my_studio)
    CardView cardMyStudio;
    @BindView(R.id.img_my_studio)
    ImageView imgMyStudio;
    @BindView(R.id.ll_cut_video)
    LinearLayout llCutVideo;

    @BindView(R.id.img_cut_video)
    ImageView imgCutVideo;

    @BindView(R.id.img_add_music)
    ImageView imgAddMusic;

    @BindView(R.id.ll_add_music)
    LinearLayout llAddMusic;

    @BindView(R.id.ll_slow_motion)
    LinearLayout llSlowMotion;

    @BindView(R.id.img_slow_motion)
    ImageView imgSlowMotion;
    @BindView(R.id.img_setting)
    ImageView imgSetting;
    /**
     * Static, so the last fetched configuration is shared by every instance and outlives a
     * recreated activity. Every reader null-checks it because it stays null until initConfig
     * assigns it.
     */
    private static ThemeData config;
    /**
     * Created in onCreate and used only to schedule adAnimationRunnable; onDestroy removes any
     * pending post from it.
     */
    private Handler handler;

    /**
     * Starts one shake cycle. onDestroy removes a queued run and nulls shakeAnimation.
     */
    private final Runnable adAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (imageAd != null && shakeAnimation != null) {
                    imageAd.startAnimation(shakeAnimation);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    };
    protected DrawerLayout drawerLayout;
    protected LinearLayout promoContainer;
    /**
     * Id of the last tapped view. onClick sets it before checkPermissions so that
     * onPermissionResult knows which feature to open once the permission outcome is known.
     */
    private int clickedViewId;

    /**
     * Fills the inline promo card and makes it visible. The card is left untouched when the app is
     * null or when hasEmpty finds an empty title, icon URL or description.
     */
    private void showPromoView(final PromoApp promoApp) {
        if (promoApp == null || hasEmpty(new String[]{promoApp.getTitle(), promoApp.getIconUrl(), promoApp.getDescription()})) {
            return;
        }

        // Any failure while finding or filling the views is swallowed, and the card keeps the
        // visibility it had before.
        try {
            View promoView = findViewById(R.id.promo_view);
            ImageView imageThumb = findViewById(R.id.image_thumb);
            TextView textTitle = findViewById(R.id.text_title);
            TextView textInstall = findViewById(R.id.text_install);

            textTitle.setText(promoApp.getTitle());
            MediaGlideProvider.getMediaGlide(this)
                    .asBitmap()
                    .load(promoApp.getIconUrl())
                    .apply(ImageOptions.defaultOptions())
                    .into(imageThumb);

            // The icon and the install label share one listener, so a tap on either one launches
            // the app or opens its link.
            View.OnClickListener onClickListener = v -> onPromoClicked(promoApp, v);
            imageThumb.setOnClickListener(onClickListener);
            textInstall.setOnClickListener(onClickListener);

            promoView.setVisibility(View.VISIBLE);
        } catch (Throwable e) {
        }
    }

    /**
     * Launches the promoted package when it is already installed on the device; otherwise opens
     * the promo link.
     */
    private void onPromoClicked(PromoApp promoApp, View v) {
        if (AppUtils.isAppInstalled(this, promoApp.getPackageName())) {
            AppUtils.launchApp(this, promoApp.getPackageName());
        } else {
            openLink(promoApp.getLink());
        }
    }

    /**
     * Static and needs only a context, so it can run without an activity. Id 1001 selects both the
     * stored JSON and the source URL handed to ThemeFetcher, and isShowing is passed to fetch
     * unchanged.
     */
    public static ThemeData fetchConfig(Context context, boolean isShowing) {
        String baseUrl = JsonSource.loadJson(context, 1001);
        String source = JsonSource.getUrl(1001);
        ThemeFetcher fetcher = new ThemeFetcher(context, source);
        return fetcher.fetch(baseUrl, isShowing);
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press first; the exit logic runs only on a later press.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }

        PromoApp promoApp = config != null ? config.getExitPromoApp() : null;
        // The exit dialog appears only when the config holds an exit promo app that is not
        // installed. With no config, no promo, or the app already installed, back goes straight to
        // onExitRequested.
        boolean showExitDialog = config != null && promoApp != null && !AppUtils.isAppInstalled(this, promoApp.getPackageName());

        if (showExitDialog) {
            showExitPromoDialog(promoApp);
        } else {
            onExitRequested();
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Do nothing
    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        try {
            // Post-increment compares the old value, so counts 0 through 39 pass and the 41st
            // repeat, seeing 40, resets the counter to zero, clears the shake and queues one new
            // run 10000 ms later. Removing callbacks first keeps at most one run queued.
            if (animationRepeatCount++ >= 40 && imageAd != null) {
                animationRepeatCount = 0;
                imageAd.clearAnimation();
                handler.removeCallbacks(adAnimationRunnable);
                handler.postDelayed(adAnimationRunnable, 10000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Stored for every tap, settings and update included, though onPermissionResult acts only
        // on the four feature ids it checks for.
        clickedViewId = v.getId();
        switch (v.getId()) {
            case R.id.img_setting:
                startActivity(new Intent(ActivityMainMenu.this, SettingActivity.class));
                break;
            case R.id.ll_update_app:
                showUpdateDialog();
                break;
            case R.id.card_video_maker:
            case R.id.card_my_studio:
            case R.id.ll_cut_video:
            case R.id.ll_add_music:
            case R.id.ll_slow_motion:
                // These five entries do nothing here beyond the permission check; their action
                // runs from onPermissionResult.
                checkPermissions();
                break;
            case R.id.ll_image_ads:
                // drawerLayout is assigned in onCreate, so the promo activity fallback applies
                // only when the layout has no drawer_layout view.
                if (drawerLayout != null) {
                    drawerLayout.openDrawer(GravityCompat.START);
                } else {
                    startActivity(new Intent(this, ActivityPromoApp.class));
                }
                break;
        }

    }

    private void closeDrawer(View v) {
        drawerLayout.closeDrawers();
    }

    /**
     * Shown on back press and not cancelable, so back or an outside tap cannot close it. Exit
     * dismisses the dialog and finishes the activity, while the icon, title, cover and install
     * targets call openItem and leave the dialog open.
     */
    private void showExitPromoDialog(final PromoApp promoApp) {
        if (promoApp == null) {
            return;
        }
        TextView title = (TextView) getLayoutInflater().inflate(R.layout.layout_promo_title, null);
        View promoLayout = getLayoutInflater().inflate(R.layout.layout_promo_content, null);
        ImageView iconView = promoLayout.findViewById(R.id.promo_icon);
        final TextView titleView = promoLayout.findViewById(R.id.promo_title);
        TextView subtitleView = promoLayout.findViewById(R.id.promo_puslisher);
        ImageView coverView = promoLayout.findViewById(R.id.promo_cover);
        TextView bodyView = promoLayout.findViewById(R.id.promo_body);
        TextView buttonExit = promoLayout.findViewById(R.id.promo_button_exit);
        TextView buttonInstall = promoLayout.findViewById(R.id.promo_button_install);
        buttonExit.setText(R.string.dialog_button_exit);
        buttonInstall.setText(R.string.dialog_button_ok);
        titleView.setText(formatText(promoApp.getTitle()));
        subtitleView.setText(promoApp.getPublisher());
        bodyView.setText(formatText(promoApp.getDescription()));

        MediaGlideProvider.getMediaGlide(this)
                .asBitmap()
                .load(promoApp.getIconUrl())
                .apply(ImageOptions.defaultOptions())
                .into(iconView);
        MediaGlideProvider.getMediaGlide(this)
                .asBitmap()
                .load(promoApp.getCoverUrl())
                .apply(ImageOptions.defaultOptions())
                .into(coverView);

        final WeakAlertDialog dialog = new WeakAlertDialog.Builder(this)
                .setCustomTitle(title)
                .setView(promoLayout)
                .setCancelable(false)
                .create();

        View.OnClickListener dialogListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.promo_icon:
                    case R.id.promo_title:
                    case R.id.promo_cover:
                    case R.id.promo_button_install:
                        openItem(promoApp);
                        break;

                    case R.id.promo_button_exit:
                        WeakAlertDialog.dismiss(dialog);
                        finish();
                        break;
                }
            }
        };

        iconView.setOnClickListener(dialogListener);
        titleView.setOnClickListener(dialogListener);
        coverView.setOnClickListener(dialogListener);
        buttonExit.setOnClickListener(dialogListener);
        buttonInstall.setOnClickListener(dialogListener);
        // The show is skipped if the activity is already finishing or this dialog is already up.
        if (!isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Same layout as the exit dialog, but "later" only dismisses it and the activity stays open.
     * It is skipped when the screen is gone or when the app is already installed.
     */
    private void showLaterPromoDialog(final PromoApp promoApp) {
        if (promoApp == null || NetworkUtils.isActivityInvalid(this) || AppUtils.isAppInstalled(this, promoApp.getPackageName())) {
            return;
        }
        TextView title = (TextView) getLayoutInflater().inflate(R.layout.layout_promo_title, null);
        View promoLayout = getLayoutInflater().inflate(R.layout.layout_promo_content, null);
        ImageView iconView = promoLayout.findViewById(R.id.promo_icon);
        final TextView titleView = promoLayout.findViewById(R.id.promo_title);
        TextView subtitleView = promoLayout.findViewById(R.id.promo_puslisher);
        ImageView coverView = promoLayout.findViewById(R.id.promo_cover);
        TextView bodyView = promoLayout.findViewById(R.id.promo_body);
        TextView buttonExit = promoLayout.findViewById(R.id.promo_button_exit);
        TextView buttonInstall = promoLayout.findViewById(R.id.promo_button_install);
        buttonExit.setText(R.string.dialog_button_later);
        buttonInstall.setText(R.string.label_install_app);
        // Only this variant forces caps on the install label; the exit variant uses the plain OK
        // text.
        buttonInstall.setAllCaps(true);
        titleView.setText(formatText(promoApp.getTitle()));
        subtitleView.setText(promoApp.getPublisher());
        bodyView.setText(formatText(promoApp.getDescription()));

        MediaGlideProvider.getMediaGlide(this)
                .asBitmap()
                .load(promoApp.getIconUrl())
                .apply(ImageOptions.defaultOptions())
                .into(iconView);
        MediaGlideProvider.getMediaGlide(this)
                .asBitmap()
                .load(promoApp.getCoverUrl())
                .apply(ImageOptions.defaultOptions())
                .into(coverView);

        final WeakAlertDialog dialog = new WeakAlertDialog.Builder(this)
                .setCustomTitle(title)
                .setView(promoLayout)
                .setCancelable(false)
                .create();

        View.OnClickListener dialogListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.promo_icon:
                    case R.id.promo_title:
                    case R.id.promo_cover:
                    case R.id.promo_button_install:
                        openItem(promoApp);
                        break;

                    case R.id.promo_button_exit:
                        WeakAlertDialog.dismiss(dialog);
                        break;
                }
            }
        };

        iconView.setOnClickListener(dialogListener);
        titleView.setOnClickListener(dialogListener);
        coverView.setOnClickListener(dialogListener);
        buttonExit.setOnClickListener(dialogListener);
        buttonInstall.setOnClickListener(dialogListener);
        if (!isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Opened from the update banner and returns silently when no update info was fetched. Later
     * has no listener, while Update opens the link through the application context.
     */
    private void showUpdateDialog() {
        if (config == null || config.getUpdateInfo() == null) {
            return;
        }

        final WeakAlertDialog dialog = new WeakAlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(formatText(config.getUpdateInfo().getTitle()))
                .setMessage(formatText(config.getUpdateInfo().getMessage()))
                .setNegativeButton(R.string.dialog_button_later, null)
                .setPositiveButton(R.string.navigation_text_update, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppUtils.openUrl(getApplicationContext(), config.getUpdateInfo().getLink());
                    }
                })
                .create();
        styleDialog(dialog, 1140850688);

        dialog.show();
    }

    /**
     * Passing isForce true shows the dialog at once. Passing false lets the stored last-shown time
     * decide, and a reminder that is due records the current time before it is shown.
     */
    private void showUpdateReminder(final UpdateInfo info, boolean isForce) {
        if (!isForce) {
            long lastShown = PrefsUtils.getLastShownTime(this, 0);
            // A missing or non-positive interval falls back to 30 * 60 * 1000 = 1,800,000 ms,
            // which is thirty minutes.
            int period = info.getRemindInterval() <= 0 ? 30 * 60 * 1000 : info.getRemindInterval();

            // Because && binds tighter than ||, this reads as (the timestamp is not negative and
            // the period has passed) or the update is forced. With the default period, a last show
            // 1,000,000 ms ago does nothing, while one 2,000,000 ms ago shows the dialog and
            // resets the time; a forced update shows even inside the period.
            if (lastShown >= 0
                    && System.currentTimeMillis() - lastShown >= period
                    || info.isForceUpdate()) {
                PrefsUtils.setLastShownTime(this, System.currentTimeMillis());
                isForce = true;
            }
        }

        if (isForce) {
            // A forced update is not cancelable and gets no Later button, which leaves Update as
            // its only button.
            WeakAlertDialog.Builder dialogBuilder = new WeakAlertDialog.Builder(this)
                    .setCancelable(!info.isForceUpdate())
                    .setTitle(formatText(info.getTitle()))
                    .setMessage(formatText(info.getMessage()))
                    .setPositiveButton(R.string.navigation_text_update, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openLink(info.getLink());

                        }
                    });
            if (!info.isForceUpdate()) {
                dialogBuilder.setNegativeButton(R.string.dialog_button_later, null);
            }
            final WeakAlertDialog dialog = dialogBuilder.create();
            // Unlike showUpdateDialog, this takes its color from getDialogColor.
            styleDialog(dialog, getDialogColor());

            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    private void showSavingToast() {
        String toast = getString(R.string.dialog_message_process_save_video) + " " + getString(R.string.dialog_message_wait);
        ToastUtils.showToast(this, toast);
    }

    /**
     * Nothing happens when permission is denied; otherwise clickedViewId selects one of the
     * feature flows below.
     */
    @Override
    protected void onPermissionResult(boolean granted) {
        if (granted) {
            if (clickedViewId == R.id.card_video_maker) {
                // While a video is still being saved, the maker does not open again; instead the
                // user gets a toast and the save screen with the from_notify flag set.
                if (JalvoMexService.isProcessing()) {
                    showSavingToast();
                    startActivity(new Intent(this, SaveVideoActivity.class).putExtra("from_notify", true));
                } else {
                    showInterstitialAd(new AdCallback() {

                        @Override
                        public void onComplete(AdNetwork network) {
                            // Request code 1001 is the one onActivityResult accepts, so the chosen
                            // images come back there.
                            startActivityForResult(new Intent(ActivityMainMenu.this, ActivityPickImage.class), 1001);
                        }
                    });
                }

            } else if (clickedViewId == R.id.ll_cut_video) {
                // Each video tool uses the same picker, limited to one video and set to close
                // itself, and the selection goes to the tool class passed to start.
                new PickerLauncher.VideoPickerBuilder()
                        .setMaxCount(1)
                        .setFinishActivity(true)
                        .setActivityClass(CustomMediaPickerActivity.class)
                        .putClassExtra(CustomOptionPickerActivity.class)
                        .start(this, CutVideoActivity.class);
            } else if (clickedViewId == R.id.ll_add_music) {
                new PickerLauncher.VideoPickerBuilder()
                        .setMaxCount(1)
                        .setFinishActivity(true)
                        .setActivityClass(CustomMediaPickerActivity.class)
                        .putClassExtra(CustomOptionPickerActivity.class)
                        .start(this, AddMusicActivity.class);
            } else if (clickedViewId == R.id.card_my_studio) {
                // My studio shows an interstitial through the frequency-limited path and opens the
                // video list only in the completion callback.
                showInterstitialAdWithFrequency(new AdCallback() {

                    @Override
                    public void onComplete(AdNetwork network) {
                        startActivity(new Intent(ActivityMainMenu.this, ActivityMyVideo.class));
                    }
                }, getFrequency(100, 3));
            } else if (clickedViewId == R.id.ll_slow_motion) {
                new PickerLauncher.VideoPickerBuilder()
                        .setMaxCount(1)
                        .setFinishActivity(true)
                        .setActivityClass(CustomMediaPickerActivity.class)
                        .putClassExtra(CustomOptionPickerActivity.class)
                        .start(this, SlomotionActivity.class);
            }
        }
    }

    @Override
    protected void initConfig() {
        super.initConfig();
        // Fetches with isShowing set to false and stores the result in the static config that
        // applyConfig and the dialogs read.
        config = fetchConfig(getApplicationContext(), false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        // Binding must happen before any bound field is used below; a required view missing from
        // the layout makes this call throw.
        ButterKnife.bind(this);
        resizeViewByWidth(imgJalvoMex, 186, 100);
        resizeViewByWidth(imgMyStudio, 105, 100);
        resizeViewByWidth(imgCutVideo, 73, 65);
        resizeViewByWidth(imgAddMusic, 46, 65);
        resizeViewByWidth(imgSlowMotion, 103, 65);
        resizeViewByWidth(headerImageView, 720, 480);
        resizeViewByWidth(imgImageTitle, 300, 38);
        ViewPressEffect.attachPressEffect(cardMyStudio, this);
        ViewPressEffect.attachPressEffect(cardJalvoMex, this);
        ViewPressEffect.attachPressEffect(llCutVideo, this);
        ViewPressEffect.attachPressEffect(llAddMusic, this);
        ViewPressEffect.attachPressEffect(llSlowMotion, this);
        ViewPressEffect.attachPressEffect(imgSetting, this);
        viewUpdateApp.setOnClickListener(this);
        imageAd.setOnClickListener(this);

        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        // The activity is the listener, so onAnimationRepeat can throttle the shake.
        shakeAnimation.setAnimationListener(this);
        imageAd.setOnClickListener(this);

        handler = new Handler();
        // The first shake starts ten seconds after creation.
        handler.postDelayed(adAnimationRunnable, 10000);
        promoContainer = findViewById(R.id.layout_promo_v);
        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle gets no toolbar and only tracks drawer state; the navigation click is set
        // further down to closeDrawer, so it closes the drawer rather than toggling it.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, null, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.label_promo_app);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_arrow_back);
        }
        toolbar.setNavigationOnClickListener(this::closeDrawer);
        // The drawer's content is one PromoAppTabView added to the promo container.
        promoContainer.addView(new PromoAppTabView(this, false));

        // The container's monetize view tries three native large formats, then a banner as the
        // fourth, and reports results to adListener.
        setupMonetizeView(((FrameAdLayout) findViewById(R.id.container_view)).getMonetizeView(),
                new AdConfig.Builder()
                        .setChecker(new AdConfigChecker())
                        .setAdListener(adListener)
                        .setPrimaryFormat(AdConfig.PrimaryFormat.NATIVE_LARGE)
                        .setSecondaryFormat(AdConfig.SecondaryFormat.NATIVE_LARGE)
                        .setTertiaryFormat(AdConfig.TertiaryFormat.NATIVE_LARGE)
                        .setQuaternaryFormat(AdConfig.QuaternaryFormat.BANNER)
                        .build());
        // Runs last, after the views, drawer, handler and ads are set up.
        loadConfig();
    }

    /**
     * Unity results and banner ads go into the bottom layout, and any other ad is rendered as a
     * large native ad into the view the loader supplied. Render errors and load failures are
     * ignored, and the containers stay as they were.
     */
    private final AdCallback2 adListener = new AdCallback2() {

        @Override
        public void onAdLoaded(AdNetwork network, ViewGroup adView, Object ad) {
            // Ads that load after the screen is gone are not shown.
            if (!NetworkUtils.isActivityInvalid(ActivityMainMenu.this)) {
                try {
                    if (network == AdNetwork.UNITY || NativeAdHelper.isBannerAd(ad)) {
                        ViewGroup layout = findViewById(R.id.bottom_ad_layout);
                        NativeAdHelper.showInLayout(layout, ad);
                        showAdContainer(layout);
                    } else {
                        AdLoader.showNativeAd(ActivityMainMenu.this, adView, NativeAdSize.NATIVE_LARGE, null, ad);
                        showAdContainer(adView);
                    }
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public void onAdFailed(AdNetwork network, ViewGroup adView, String error) {
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 1001 with data is handled. Paths are read under
        // KEY_DATA_RESULT first, then under output when that list is null or empty, and nothing
        // opens when both are empty.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001 && data != null) {
            ArrayList<String> path = data.getStringArrayListExtra("KEY_DATA_RESULT");
            if (path == null || path.isEmpty()) {
                path = data.getStringArrayListExtra("output");
            }
            if (path != null && !path.isEmpty()) {
                Intent i = new Intent(this, JalvoMexActivity.class);
                // Forwarded under KEY_DATA_RESULT whichever key the picker used.
                i.putStringArrayListExtra("KEY_DATA_RESULT", path);
                startActivity(i);
            }
        }
    }

    @Override
    protected void applyConfig() {
        super.applyConfig();
        if (config != null) {
            final UpdateInfo info = config.getUpdateInfo();

            // An update entry counts only when its version code is above 15 and its title, message
            // and link are all non-empty.
            if (info != null
                    && info.getVersionCode() > 15
                    && !TextUtils.isEmpty(info.getTitle())
                    && !TextUtils.isEmpty(info.getMessage())
                    && !TextUtils.isEmpty(info.getLink())) {

                if (viewUpdateApp != null) {
                    // The banner is hidden for premium users only when the entry asks for that.
                    if (info.isHiddenWhenAdRemoved() && PremiumChecker.isPremium(this)) {
                        viewUpdateApp.setVisibility(View.GONE);
                    } else {
                        viewUpdateApp.setVisibility(View.VISIBLE);
                    }
                }

                PrefsUtils.setRemindInterval(this, info.getRemindInterval());

                // A forced update for a package that is not installed, or for this app's own
                // package, shows the non-cancelable reminder and returns early. On that pass the
                // limits, the promo dialog and the promo card are skipped.
                if (info.isForceUpdate() && !TextUtils.isEmpty(info.getPackageName())) {
                    if (!AppUtils.isAppInstalled(this, info.getPackageName())
                            || TextUtils.equals(info.getPackageName(), getPackageName())) {
                        showUpdateReminder(info, info.isForceUpdate());
                        return;
                    }
                }
            }
            // Count limits of 20 or less become 100 and larger ones pass through, so 15 gives 100
            // and 50 gives 50. A step of zero or less becomes 10. Both values are static and apply
            // app-wide.
            AppLimits.maxPhotoCount = config.getCountLimit() <= 20 ? 100 : config.getCountLimit();
            AppLimits.maxOptionCount = config.getCountStep() <= 0 ? 10 : config.getCountStep();
            PromoApp promoApp = config.getPromoDialogApp();
            if (promoApp != null && !AppUtils.isAppInstalled(getApplicationContext(), promoApp.getPackageName())) {
                // Uses the same last-shown getter and setter as the update reminder, so showing
                // either one restarts the wait for both. This call passes 10000 where the reminder
                // passes 0.
                long lastShown = PrefsUtils.getLastShownTime(getApplicationContext(), 10000);
                int freq = config.getPromoInterval() <= 0 ? 30 * 60 * 1000 : config.getPromoInterval();

                // Requires a strictly positive timestamp. With the default thirty-minute interval,
                // a time 1,900,000 ms old shows the dialog and stores the current time.
                if (lastShown > 0 && System.currentTimeMillis() - lastShown >= freq) {
                    PrefsUtils.setLastShownTime(getApplicationContext(), System.currentTimeMillis());
                    showLaterPromoDialog(promoApp);
                }
            }
            showPromoView(config.getPromoViewApp());
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the shake, drops a queued adAnimationRunnable and nulls the shake.
        ImageOptions.clearCache();
        imageAd.clearAnimation();
        handler.removeCallbacks(adAnimationRunnable);
        shakeAnimation = null;
        // Ad views are torn down before super.onDestroy runs.
        destroyMonetizeView();
        super.onDestroy();
    }

    /**
     * Builds 19 paths, for i from 1 to 19, and opens JalvoMexActivity with the same extra key
     * that onActivityResult uses.
     */
    private void testActivity() {
        ArrayList<String> pathList = new ArrayList<>();
        for (int i = 1; i < 20; i++) {
            pathList.add("/storage/emulated/0/1DEP/a (" + i +").jpg");

        }
        Intent intent = new Intent(this, JalvoMexActivity.class);
        intent.putStringArrayListExtra("KEY_DATA_RESULT", pathList);
        startActivity(intent);
    }
}
