/*
 * Screen that follows a video render by JalvoMexService. onCreate starts the render unless the
 * activity is being recreated, or was opened from a notification without the saving_video flag.
 * onStart registers for EventBus RenderEvents and onStop unregisters. Type 1 events update the
 * progress widgets. Type 3 events either show the saved dialog or go back to ActivityMainMenu when
 * the file is missing. Back and the stop icon both ask whether to keep running in the background.
 */
package com.jalvomex.videoeditor.photos.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.WeakAlertDialog;
import androidx.appsupport.madnetwork.widget.FrameAdLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.jalvomex.videoeditor.photos.music.R;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AdCallback;
import unnamed.AdConfig;
import unnamed.AdNetwork;
import unnamed.NetworkUtils;
import unnamed.StatusBarUtils;
import unnamed.AdTemplateStyler;
import unnamed.RenderEvent;

/**
 * Progress screen for JalvoMexService. It shows render progress, then a saved dialog, then opens
 * ActivityShare.
 */
public class SaveVideoActivity extends FFmpegActivity {
    private String filePath;
    /**
     * Comes from the from_notify extra; when true, leaving goes through ActivityMainMenu and the
     * share screen is told to clear the task.
     */
    private boolean fromNotification;
    @BindView(R.id.img_stop)
    ImageView imgStop;
    /**
     * Comes from the clear_task extra and is passed on to ActivityShare.
     */
    private boolean clearTask;
    @BindView(R.id.progress_custom)
    NumberProgressBar progressCustom;
    @BindView(R.id.text_progress)
    TextView textProgress;
    /**
     * Routes to onBackPressed, so it shows the same stop confirmation.
     */
    private final View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SaveVideoActivity.this.onBackPressed();
        }
    };

    private void onStopClicked(View view) {
        showConfirmStopDialog();
    }

    private void showVideoSavedDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_video_saved_view, null);
        // The dialog is not cancellable, so only its OK button leaves it.
        final WeakAlertDialog dialog = new WeakAlertDialog.Builder(this).setCancelable(false).setView(dialogView).create();
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.btn_ok) {
                    WeakAlertDialog.dismiss(dialog);
                    // The share screen opens only after the interstitial callback, and only if the activity
                    // is still alive.
                    showInterstitialAd(new AdCallback() {
                        @Override
                        public void onComplete(AdNetwork network) {
                            if (!NetworkUtils.isActivityInvalid(SaveVideoActivity.this)) {
                                SaveVideoActivity.this.openShareActivity();
                                SaveVideoActivity.this.finish();
                            }
                        }
                    });
                }
            }
        };
        dialogView.findViewById(R.id.btn_ok).setOnClickListener(onClickListener);
        dialog.show();
    }

    private void openShareActivity() {
        // clear_task is true when either this activity's clear_task or from_notify extra was set;
        // the request code is 1005.
        startActivityForResult(new Intent(this, ActivityShare.class).putExtra("path", this.filePath).putExtra("clear_task", this.clearTask || this.fromNotification), 1005);
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; it asks for confirmation first.
        showConfirmStopDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_video);
        ButterKnife.bind(this);
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorToolBar));
        Intent intent = getIntent();
        this.clearTask = intent != null && intent.getBooleanExtra("clear_task", false);
        this.fromNotification = intent != null && intent.getBooleanExtra("from_notify", false);
        boolean savingVideo = intent != null && intent.getBooleanExtra("saving_video", false);
        String videoPath = intent != null ? intent.getStringExtra("KEY_FILE_PATH") : null;
        // Quality defaults to 720 when the extra or the intent is missing.
        int quality = intent != null ? intent.getIntExtra("KEY_INDEX", 720) : 720;
        // A recreated activity has a saved state and does not start a second render. When opened
        // from a notification, it starts one only if saving_video is true.
        if (savedInstanceState == null && (!this.fromNotification || savingVideo)) {
            JalvoMexService.startSaving(this, videoPath, quality);
        }
        this.imgStop.setOnClickListener(view -> onStopClicked(view));
        FrameAdLayout frameAdLayout = findViewById(R.id.container_view);
        if (isAdsAllowed()) {
            frameAdLayout.setNoShimmerTimeout();
        } else {
            frameAdLayout.setDefaultShimmerTimeout();
        }
        AdTemplateStyler.styleTemplate(this, frameAdLayout.getTemplateView(), true);
        // Native large is requested for the first three formats and a banner for the fourth.
        setupMonetizeView(frameAdLayout.getMonetizeView(), new AdConfig.Builder().setPrimaryFormat(AdConfig.PrimaryFormat.NATIVE_LARGE).setSecondaryFormat(AdConfig.SecondaryFormat.NATIVE_LARGE).setTertiaryFormat(AdConfig.TertiaryFormat.NATIVE_LARGE).setQuaternaryFormat(AdConfig.QuaternaryFormat.BANNER).build());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Events are received only while started, so any sent while stopped are missed. The
        // isFinished check below covers a render that ended in the meantime.
        EventBus.getDefault().register(this);
        if (JalvoMexService.isFinished()) {
            String outputPath = JalvoMexService.getSavedVideoPath();
            // A finished render with an existing output goes straight to ActivityShare, and the
            // activity finishes either way.
            if (outputPath != null && new File(outputPath).exists()) {
                this.filePath = outputPath;
                openShareActivity();
            }
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoMessageEvent(RenderEvent jalvoMexEvent) {
        try {
            if (jalvoMexEvent != null) {
                if (!NetworkUtils.isActivityInvalid(this)) {
                    switch (jalvoMexEvent.getType()) {
                        case 1:
                            // The text switches to the add-sound message only when the event flags
                            // sound adding; otherwise it keeps its current text.
                            if (this.textProgress != null && jalvoMexEvent.isAddingSound()) {
                                this.textProgress.setText(R.string.dialog_message_add_sound_to_video);
                            }
                            if (this.progressCustom != null) {
                                this.progressCustom.setProgress(jalvoMexEvent.getProgress());
                                break;
                            }
                            break;
                        // Type 3 ends the render. An existing output file shows the saved dialog.
                        // A null or missing path returns to ActivityMainMenu, reusing it if it is
                        // on top, and closes this screen.
                        case 3:
                            String path = jalvoMexEvent.getPath();
                            this.filePath = path;
                            if (path != null && new File(this.filePath).exists()) {
                                showVideoSavedDialog();
                            } else {
                                startActivity(new Intent(this, ActivityMainMenu.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                                finish();
                            }
                            break;
                    }
                }
            }
        } catch (Throwable e) {
        }
    }

    private void showConfirmStopDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_confirm_view, null, false);
        ImageView iconView = dialogView.findViewById(R.id.img_icon);
        TextView titleView = dialogView.findViewById(R.id.text_title);
        final View closeView = dialogView.findViewById(R.id.img_close);
        final TextView okView = dialogView.findViewById(R.id.tv_ok);
        final TextView cancelView = dialogView.findViewById(R.id.tv_cancel);
        iconView.setImageResource(R.drawable.ic_hour_glass);
        titleView.setText(R.string.dialog_message_run_background);
        titleView.setGravity(Gravity.CENTER);
        // Not cancellable: only the close icon, Cancel or OK leave it.
        final WeakAlertDialog dialog = new WeakAlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert).setCancelable(false).setView(dialogView).create();
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                // Cancel and the close icon only dismiss the dialog. OK dismisses it and finishes
                // this activity, opening ActivityMainMenu first when launched from a notification.
                // This handler makes no call to JalvoMexService.
                if (id != R.id.tv_cancel && id != R.id.img_close) {
                    if (id == R.id.tv_ok) {
                        if (dialog.isShowing()) {
                            WeakAlertDialog.dismiss(dialog);
                        }
                        if (fromNotification) {
                            startActivity(new Intent(SaveVideoActivity.this, ActivityMainMenu.class));
                        }
                        finish();
                        return;
                    }
                    return;
                }
                if (dialog.isShowing()) {
                    WeakAlertDialog.dismiss(dialog);
                }
            }
        };
        closeView.setOnClickListener(onClickListener);
        okView.setOnClickListener(onClickListener);
        cancelView.setOnClickListener(onClickListener);
        dialog.show();
    }
}
