/*
 * Base activity that prepares a shared FFmpegRunner and runs command arrays on it. onCreate calls
 * initFFmpeg, which reads a device-block pattern from ConfigStore and starts loading the binary.
 * The FFmpegLoadListener callbacks then set ffmpegAvailable. runFFmpegWithOptions reports a
 * missing runner or a thrown error to the TrimCallback as onFailure followed by onFinish. Two
 * static builders produce trim arguments, one copying streams and one re-encoding audio, and a
 * promo dialog offers to open another app.
 */
package com.jalvomex.videoeditor.photos.music.activity;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.WeakAlertDialog;

import com.appsupport.ffmpeg.exceptions.FFmpegNotSupportedException;
import com.jalvomex.videoeditor.photos.music.R;

import java.util.Map;

import unnamed.AppUtils;
import unnamed.ConfigStore;
import unnamed.FFmpegLoadListener;
import unnamed.FFmpegRunner;
import unnamed.JsonSource;
import unnamed.PromoApp;
import unnamed.ThemeData;
import unnamed.TimeFormatter;
import unnamed.TrimCallback;

public class FFmpegActivity extends PermissionActivity implements FFmpegLoadListener {
    /**
     * False until onLoadSuccess runs; onLoadFailure sets it back to false.
     */
    private boolean ffmpegAvailable;
    private FFmpegRunner ffmpeg;
    /**
     * Empty until initFFmpeg reads the FFMPEG_ASYNC config value, so isDeviceBlocked returns false
     * before that.
     */
    private String deviceBlockPattern = "";

    public void runFFmpegWithOptions(Map<String, String> options, String[] ffCmd, TrimCallback trimCallback) {
        try {
            if (this.ffmpeg != null) {
                validateArgs(ffCmd);
                // A null callback is replaced with a plain TrimCallback, so the runner always
                // receives one.
                this.ffmpeg.executeWithOptions(options, ffCmd, trimCallback == null ? new TrimCallback() : trimCallback);
            } else if (trimCallback != null) {
                trimCallback.onFailure("ffmpeg not init");
                trimCallback.onFinish();
            }
        } catch (Throwable e) {
            // Any throw from validation or execution is reported the same way as a missing runner.
            if (trimCallback != null) {
                trimCallback.onFailure(e.getMessage());
                trimCallback.onFinish();
            }
        }
    }

    public void runFFmpeg(String[] cmd, TrimCallback callback) {
        runFFmpegWithOptions(null, cmd, callback);
    }

    protected void initFFmpeg() {
        try {
            this.deviceBlockPattern = ConfigStore.getString(this, "FFMPEG_ASYNC", this.deviceBlockPattern);
            this.ffmpeg = FFmpegRunner.getInstance(getApplicationContext());
            // The outcome of the load arrives through this activity's FFmpegLoadListener methods;
            // the array holds the single URL from JsonSource.getServerUrl.
            this.ffmpeg.loadBinary(new String[]{JsonSource.getServerUrl()}, this);
        } catch (FFmpegNotSupportedException e) {
            // Unsupported devices get the same failure-then-finish sequence the listener would
            // receive.
            onLoadFailure();
            onLoadFinish();
        }
    }

    protected boolean isDeviceBlocked() {
        // True when either the manufacturer string or the model string matches.
        return matchesDevicePattern(Build.MANUFACTURER) || matchesDevicePattern(Build.MODEL);
    }

    // The pattern is a comma-separated list of regular expressions.
    private boolean matchesDevicePattern(String value) {
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(this.deviceBlockPattern)) {
            return false;
        }
        try {
            // Commas become regex alternation, and String.matches needs the whole string to match.
            // With the pattern "abc,xy-.*" the regex is "abc|xy-.*", so a model "XY-10" lowercases
            // to "xy-10" and matches. Only the value is lowercased, so uppercase letters in the
            // pattern do not match plain letters.
            return value.toLowerCase().matches(this.deviceBlockPattern.replace(",", "|"));
        } catch (Throwable e) {
            // An invalid pattern throws PatternSyntaxException, which counts as no match.
            return false;
        }
    }

    public boolean isFfmpegAvailable() {
        return this.ffmpegAvailable;
    }

    public boolean isFfmpegInitialized() {
        FFmpegRunner runner = this.ffmpeg;
        // The runner is null until initFFmpeg has run, and that case gives false.
        return runner != null && runner.isInitialized();
    }

    @Override
    public void showPromoDialog() {
        // Back and outside taps cannot cancel the dialog; Exit has no listener and only closes it.
        new WeakAlertDialog.Builder(this).setCancelable(false).setTitle(R.string.navigation_text_photo_editor).setMessage(R.string.dialog_message_promo_app).setNegativeButton(R.string.dialog_button_exit, null).setPositiveButton(R.string.dialog_button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ThemeData themeConfig = ActivityMainMenu.fetchConfig(FFmpegActivity.this, true);
                // A missing config or a missing promo entry falls back to a default PromoApp.
                PromoApp promoApp = themeConfig != null ? themeConfig.getPromoApp() : null;
                if (promoApp == null) {
                    promoApp = new PromoApp();
                }
                // An installed promo app is launched. Otherwise the store page opens only when
                // shouldOpenStore is true, and if it is false the click just closes the dialog.
                if (AppUtils.isAppInstalled(FFmpegActivity.this, promoApp.getPackageName())) {
                    AppUtils.launchApp(FFmpegActivity.this, promoApp.getPackageName());
                } else if (promoApp.shouldOpenStore()) {
                    AppUtils.openPlayStore(FFmpegActivity.this, promoApp.getPackageName());
                }
            }
        }).show();
    }

    @Override
    public void onLoadFailure() {
        this.ffmpegAvailable = false;
    }

    @Override
    public void onLoadSuccess() {
        this.ffmpegAvailable = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the FFmpeg load starts once the base activity is set up.
        initFFmpeg();
    }

    @Override
    public void onLoadFinish() {
    }

    private void validateArgs(String[] cmd) {
    }

    /**
     * Builds ffmpeg arguments that cut startMs..endMs out of inFile. -c copy copies streams
     * without re-encoding, and -y overwrites outFile. Tokens are joined with '|' and split again,
     * giving ten elements, so neither path may contain '|'.
     */
    public static String[] buildTrimCopyArgs(String inFile, int startMs, int endMs, String outFile) {
        StringBuilder sb = new StringBuilder();
        sb.append("-i");
        sb.append('|');
        sb.append(inFile);
        sb.append('|');
        sb.append("-ss");
        sb.append('|');
        sb.append(TimeFormatter.format(startMs));
        sb.append('|');
        sb.append("-to");
        sb.append('|');
        sb.append(TimeFormatter.format(endMs));
        sb.append('|');
        sb.append("-c");
        sb.append('|');
        sb.append("copy");
        sb.append('|');
        sb.append("-y");
        sb.append('|');
        sb.append(outFile);
        return sb.toString().split("\\|");
    }

    /**
     * Makes the same cut as buildTrimCopyArgs but re-encodes to stereo (-ac 2) at 128k and 44100
     * Hz with -preset ultrafast, and the split gives sixteen elements. The output format follows
     * outFile's extension, which MusicPickerActivity sets to .mp3.
     */
    public static String[] buildTrimEncodeArgs(String inFile, int startMs, int endMs, String outFile) {
        StringBuilder sb = new StringBuilder();
        sb.append("-i");
        sb.append('|');
        sb.append(inFile);
        sb.append('|');
        sb.append("-ss");
        sb.append('|');
        sb.append(TimeFormatter.format(startMs));
        sb.append('|');
        sb.append("-to");
        sb.append('|');
        sb.append(TimeFormatter.format(endMs));
        sb.append('|');
        sb.append("-ac");
        sb.append('|');
        sb.append(2);
        sb.append('|');
        sb.append("-ab");
        sb.append('|');
        sb.append("128k");
        sb.append('|');
        sb.append("-ar");
        sb.append('|');
        sb.append(44100);
        sb.append('|');
        sb.append("-preset");
        sb.append('|');
        sb.append("ultrafast");
        sb.append('|');
        sb.append("-y");
        sb.append('|');
        sb.append(outFile);
        return sb.toString().split("\\|");
    }
}
