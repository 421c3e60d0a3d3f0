/*
 * Plays a saved video file named by the launching intent's "path" extra and offers rows that pass
 * the file to other apps. onCreate finishes early when the path is empty or the file is missing.
 * Otherwise it wires the media controller and this activity as video callback and click listener,
 * then posts playVideoInLayout so sizing waits for layout. onScaleChange switches the frame
 * between its computed height and full screen, and onBackPressed leaves full screen before leaving
 * the screen. seekPosition links onPause, saved state and playback start, and clearTask decides
 * whether leaving opens the main menu first.
 */
package com.jalvomex.videoeditor.photos.music.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.appsupport.madnetwork.widget.FrameAdLayout;
import androidx.core.content.FileProvider;

import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;
import com.jalvomex.videoeditor.photos.music.R;
import com.jalvomex.videoeditor.photos.music.widget.ViewPressEffect;

import java.io.File;
import java.util.Random;

import unnamed.AdConfig;
import unnamed.AdTemplateStyler;
import unnamed.AppUtils;
import unnamed.ToastUtils;

public class ActivityShare extends SuperActivity implements UniversalVideoView.VideoViewCallback, View.OnClickListener {

    private UniversalVideoView videoView;
    /**
     * Playback position captured in onPause and saved under "SEEK_POSITION_KEY"; playVideoInLayout
     * and onRestoreInstanceState seek to it, so the default 0 starts from the beginning.
     */
    private int seekPosition;
    private View videoLayout;
    private View bottomLayout;

    /**
     * Set by the runnable posted in playVideoInLayout and reused by onScaleChange when leaving
     * full screen; it stays 0 until that runnable has run.
     */
    private int videoHeight;
    private File videoFile;
    /**
     * Mirrors the last onScaleChange call so onBackPressed knows whether a back press should only
     * leave full screen.
     */
    private boolean fullscreen;
    /**
     * Read from the "clear_task" extra, default false; when true, both back and the home menu item
     * start ActivityMainMenu before this screen finishes.
     */
    private boolean clearTask;

    private final View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    private void playVideoInLayout() {
        // Posting defers the work until the layout pass, so getWidth returns the measured width;
        // run directly in onCreate it could read 0 and give the frame zero height.
        videoLayout.post(new Runnable() {

            @Override
            public void run() {
                try {
                    int screenWidth = videoLayout.getWidth(); // get layout width
                    double ratio = 1.0f / 2.0f; // define the ratio

                    // The height is half the width, for example a layout 1080 px wide gives 1080 *
                    // 0.5 = 540 px.
                    videoHeight = (int) (screenWidth * ratio * 1.0f); // calculate the height

                    ViewGroup.LayoutParams params = videoLayout.getLayoutParams(); // apply the calculated height to the video layout
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = videoHeight;
                    videoLayout.setLayoutParams(params);

                    // The source is set only after the frame is sized, then playback resumes from
                    // seekPosition.
                    videoView.setVideoPath(videoFile.getPath());
                    videoView.seekTo(seekPosition);
                    videoView.start();
                    videoView.requestFocus();
                } catch (Exception ex) {
                }
            }
        });
    }

    /**
     * This and the next three playback callbacks are required by VideoViewCallback and do nothing
     * here; only scale changes are handled.
     */
    @Override
    public void onPause(MediaPlayer mp) {
    }

    @Override
    public void onStart(MediaPlayer mp) {
    }

    @Override
    public void onBufferingStart(MediaPlayer mp) {
    }

    @Override
    public void onBufferingEnd(MediaPlayer mp) {
    }

    @Override
    public void onScaleChange(boolean fullscreen) {
        this.fullscreen = fullscreen;
        // Full screen stretches the frame to its parent and hides the share rows; leaving it
        // restores videoHeight and shows them again, and the action bar is shown only outside full
        // screen.
        if (fullscreen) {
            ViewGroup.LayoutParams params = videoLayout.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoLayout.setLayoutParams(params);
            bottomLayout.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams params = videoLayout.getLayoutParams(); // restore the calculated height
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = videoHeight;
            videoLayout.setLayoutParams(params);
            bottomLayout.setVisibility(View.VISIBLE);
        }
        setActionBarShown(!fullscreen);
    }

    @Override
    public void onBackPressed() {
        // While full screen, back only asks the video view to leave full screen and keeps the
        // screen open.
        if (this.fullscreen && videoView != null) {
            videoView.setFullscreen(false);
            return;
        }

        // With clearTask set, the main menu is started before super finishes this screen.
        if (clearTask) {
            startActivity(new Intent(this, ActivityMainMenu.class));
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // Each share row goes to its helper; ll_more passes a null package so sendVideoIntent
        // offers every app, and error_layout, registered on the media controller in onCreate,
        // opens the file in an external viewer.
        switch (view.getId()) {
            case R.id.ll_facebook:
                shareToFacebook();
                break;
            case R.id.ll_messenger:
                shareToMessenger();
                break;
            case R.id.ll_twitter:
                shareToTwitter();
                break;
            case R.id.ll_instagram:
                shareToInstagram();
                break;
            case R.id.ll_whatsapp:
                shareToWhatsapp();
                break;
            case R.id.ll_wechat:
                shareToWechat();
                break;
            case R.id.ll_zalo:
                shareToZalo();
                break;
            case R.id.ll_viber:
                shareToViber();
                break;
            case R.id.ll_more:
                sendVideoIntent(this, null, videoFile);
                break;
            case R.id.error_layout: {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The content URI comes from the same provider authority that sendVideoIntent
                    // uses, and the read grant lets the viewer open it; any failure is ignored.
                    intent.setDataAndType(FileProvider.getUriForFile(this, "com.jalvomex.videoeditor.photos.music.provider", videoFile), "video/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                } catch (Throwable ignored) {
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String videoPath = null;
        Intent intent = getIntent();
        if (intent != null) {
            videoPath = intent.getStringExtra("path");
        }
        // clearTask is read before the path checks, but it only matters once the screen has been
        // set up.
        clearTask = intent != null && intent.getBooleanExtra("clear_task", false);

        // An empty path or a missing file finishes before setContentView, so no view field is set;
        // the null checks on videoView in onBackPressed and onDestroy cover that case.
        if (TextUtils.isEmpty(videoPath)) {
            finish();
            return;
        }

        videoFile = new File(videoPath);
        if (!videoFile.exists()) {
            finish();
            return;
        }

        setContentView(R.layout.activity_share);
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.navigation_text_share);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_arrow_back);
        }
        mToolbar.setNavigationOnClickListener(backClickListener);

        bottomLayout = findViewById(R.id.bottom_layout);
        videoLayout = findViewById(R.id.video_layout); // find the video frame layout
        videoView = findViewById(R.id.videoView); // find the videoview

        TextView location = findViewById(R.id.tv_location);
        // The path is formatted into label_path, and if that throws the raw path is shown instead.
        try {
            location.setText(getString(R.string.label_path, videoPath));
        } catch (Throwable ex) {
            location.setText(videoPath);
        }

        UniversalMediaController mediaController = findViewById(R.id.media_controller);
        // Taps on the controller's error view reach onClick under error_layout.
        mediaController.setOnErrorViewClick(this);

        videoView.setMediaController(mediaController); // set the media controller
        videoView.setVideoViewCallback(this);

        // Started only after the controller and callback are attached, so scale changes during
        // playback reach onScaleChange.
        playVideoInLayout();

        View facebookView = findViewById(R.id.ll_facebook);
        View messengerView = findViewById(R.id.ll_messenger);
        View twitterView = findViewById(R.id.ll_twitter);
        View instagramView = findViewById(R.id.ll_instagram);
        View whatsappView = findViewById(R.id.ll_whatsapp);
        View wechatView = findViewById(R.id.ll_wechat);
        View zaloView = findViewById(R.id.ll_zalo);
        View viberView = findViewById(R.id.ll_viber);
        View moreView = findViewById(R.id.ll_more);

        // Each row is passed to ViewPressEffect with this activity as the click listener, which
        // routes taps to onClick.
        ViewPressEffect.attachPressEffect(facebookView, this);
        ViewPressEffect.attachPressEffect(twitterView, this);
        ViewPressEffect.attachPressEffect(instagramView, this);
        ViewPressEffect.attachPressEffect(messengerView, this);
        ViewPressEffect.attachPressEffect(wechatView, this);
        ViewPressEffect.attachPressEffect(zaloView, this);
        ViewPressEffect.attachPressEffect(viberView, this);
        ViewPressEffect.attachPressEffect(whatsappView, this);
        ViewPressEffect.attachPressEffect(moreView, this);

        // Only one of ll_zalo and ll_wechat is visible: ll_zalo when the package that shareToZalo
        // checks is installed, otherwise ll_wechat.
        if (AppUtils.isAppInstalled(this, "com.zing.zalo")) {
            zaloView.setVisibility(View.VISIBLE);
            wechatView.setVisibility(View.GONE);
        } else {
            zaloView.setVisibility(View.GONE);
            wechatView.setVisibility(View.VISIBLE);
        }

        FrameAdLayout frameAdLayout = findViewById(R.id.container_view);
        // When ads are allowed the container gets no shimmer timeout; otherwise it gets the
        // default one.
        if (isAdsAllowed()) {
            frameAdLayout.setNoShimmerTimeout();
        } else {
            frameAdLayout.setDefaultShimmerTimeout();
        }
        AdTemplateStyler.styleLargeTemplate(this, frameAdLayout.getTemplateView(), true);
        // The ad formats are listed in order of preference: large native for the first three and a
        // banner last.
        setupMonetizeView(frameAdLayout.getMonetizeView(), new AdConfig.Builder()
                .setPrimaryFormat(AdConfig.PrimaryFormat.NATIVE_LARGE)
                .setSecondaryFormat(AdConfig.SecondaryFormat.NATIVE_LARGE)
                .setTertiaryFormat(AdConfig.TertiaryFormat.NATIVE_LARGE)
                .setQuaternaryFormat(AdConfig.QuaternaryFormat.BANNER)
                .build());

        try {
            Random random = new Random();
            // nextInt(20) gives 0 to 19, and only 0, 5, 10 and 15 leave no remainder by 5, so the
            // rate dialog is shown on about 4 of 20 creations (20%).
            if (random.nextInt(20) % 5 == 0) {
                showRateDialog(false);
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        View view = menu.findItem(R.id.menu_action_home).getActionView();
        // Taps on the home item's action view finish with RESULT_OK here without the clearTask
        // check that onOptionsItemSelected makes.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                setResult(RESULT_OK);
                finish();
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // videoView is null when onCreate finished early.
        if (videoView != null) {
            try {
                videoView.stopPlayback();
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_action_home) {
            // The main menu is started only when clearTask is set, and the screen then finishes
            // with RESULT_OK.
            if (clearTask) {
                startActivity(new Intent(this, ActivityMainMenu.class));
            }
            setResult(RESULT_OK);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is taken only while playing, so a video already paused keeps the earlier
        // value.
        if (videoView != null && videoView.isPlaying()) {
            seekPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The saved position replaces seekPosition before seeking, so a later playVideoInLayout
        // run resumes from the same point.
        seekPosition = savedInstanceState.getInt("SEEK_POSITION_KEY");
        videoView.seekTo(seekPosition);
    }

    private void setActionBarShown(boolean shown) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (shown) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }
    }

    private void shareToFacebook() {
        // Each share helper limits the chooser to one package when that package is installed;
        // otherwise it shows a toast with the given display name.
        if (AppUtils.isAppInstalled(this, "com.facebook.katana")) {
            sendVideoIntent(this, "com.facebook.katana", videoFile);
        } else {
            showAppNotFound("FaceBook");
        }
    }

    private void shareToInstagram() {
        if (AppUtils.isAppInstalled(this, "com.instagram.android")) {
            sendVideoIntent(this, "com.instagram.android", videoFile);
        } else {
            showAppNotFound("Instagram");
        }
    }

    private void shareToMessenger() {
        if (AppUtils.isAppInstalled(this, "com.facebook.orca")) {
            sendVideoIntent(this, "com.facebook.orca", videoFile);
        } else {
            showAppNotFound("Messenger");
        }
    }

    private void shareToTwitter() {
        if (AppUtils.isAppInstalled(this, "com.twitter.android")) {
            sendVideoIntent(this, "com.twitter.android", videoFile);
        } else {
            showAppNotFound("Twitter");
        }
    }

    private void shareToViber() {
        if (AppUtils.isAppInstalled(this, "com.viber.voip")) {
            sendVideoIntent(this, "com.viber.voip", videoFile);
        } else {
            showAppNotFound("Viber");
        }
    }

    private void shareToWechat() {
        if (AppUtils.isAppInstalled(this, "com.tencent.mm")) {
            sendVideoIntent(this, "com.tencent.mm", videoFile);
        } else {
            showAppNotFound("Wechat");
        }
    }

    private void shareToWhatsapp() {
        if (AppUtils.isAppInstalled(this, "com.whatsapp")) {
            sendVideoIntent(this, "com.whatsapp", videoFile);
        } else {
            showAppNotFound("Whatsapp");
        }
    }

    private void shareToZalo() {
        if (AppUtils.isAppInstalled(this, "com.zing.zalo")) {
            sendVideoIntent(this, "com.zing.zalo", videoFile);
        } else {
            showAppNotFound("Zalo");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("SEEK_POSITION_KEY", seekPosition);
    }

    private void showAppNotFound(String appName) {
        // toast_app_not_found is formatted with the display name passed by the share helper.
        ToastUtils.showToast(this, getString(R.string.toast_app_not_found, appName));
    }

    public static void sendVideoIntent(Context context, String applicationId, File file) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            if (!TextUtils.isEmpty(applicationId)) {
                shareIntent.setPackage(applicationId);
            }
            shareIntent.setType("video/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.jalvomex.videoeditor.photos.music.provider", file));
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Some text you would like to share...");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.label_share_video)));
        } catch (Throwable ignored) {
            // Any failure, including the provider refusing the file, ends in a toast_error message
            // instead of an exception.
            ToastUtils.showToast(context, R.string.toast_error);
        }
    }
}
