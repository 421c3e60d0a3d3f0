/*
 * Splash screen that sets up fonts and a version label, then copies a bundled audio asset into the
 * cache on a background thread. The base class's next action is scheduled so that the copy plus
 * the waiting add up to a minimum display time. After the copy, ad networks and the main-menu
 * launch are supplied through overrides that the base class calls.
 */
package com.jalvomex.videoeditor.photos.music.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appsupport.internal.ads.app.SplashOpenAdActivity;

import com.jalvomex.videoeditor.photos.music.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import unnamed.AdNetwork;
import unnamed.FileUtils;
import unnamed.IoUtils;

public class SplashActivity extends SplashOpenAdActivity {
    private void preloadAudioAndWait() {
        new Thread(new Runnable() {
            // Copies the music.mp3 asset to the cache file in 16384-byte chunks. The streams are
            // opened only when a copy is needed and are closed quietly in finally.
            private void copyAssetToCache() {
                InputStream inputStream = null;
                FileOutputStream outputStream = null;

                try {
                    File output = getCacheAudioFile(SplashActivity.this);
                    // An existing file is reused and never copied again, so a failed copy
                    // leaves none.
                    if (!output.exists()) {
                        inputStream = getAssets().open("music.mp3");
                        outputStream = new FileOutputStream(output);
                        IoUtils.copy(inputStream, outputStream, 16384);
                    }
                } catch (Throwable ignored) {
                    // Any failure deletes the partial file, so the next launch retries instead of
                    // reusing a truncated copy.
                    getCacheAudioFile(SplashActivity.this).delete();
                } finally {
                    IoUtils.closeQuietly(outputStream);
                    IoUtils.closeQuietly(inputStream);
                }
            }

            @Override
            public void run() {
                long copyTime = System.currentTimeMillis();
                copyAssetToCache();
                // The copy time is measured and subtracted from the wait. For example, a 1500 ms
                // copy leaves a 5000 ms delay before nextAction runs.
                copyTime = System.currentTimeMillis() - copyTime;
                // Keep the splash screen up for at least 6.5 seconds in total.
                if (copyTime >= 6500L) {
                    runAction(nextAction);
                } else {
                    runActionDelayed(nextAction, (6500L - copyTime));
                }
            }
        }).start();
    }

    /**
     * Resolves the same path for the copy and for cleanup. It is normally the .audio directory
     * inside the app cache, and falls back to FileUtils' storage directory if the cache lookup
     * throws.
     */
    protected static File getCacheAudioFile(Context context) {
        File dir;
        try {
            dir = new File(context.getCacheDir(), ".audio");
            if (!dir.exists()) dir.mkdirs();
        } catch (Throwable t) {
            dir = FileUtils.getStorageDirectory(context, ".audio");
        }
        return new File(dir, "default.mp3");
    }

    @Override
    protected void onSplashStarted() {
        super.onSplashStarted();
    }

    @Override
    protected List<AdNetwork> getAdProviders() {
        // Ad networks listed in the order given to the base class.
        return Arrays.asList(AdNetwork.FAN, AdNetwork.ADM, AdNetwork.UNITY, AdNetwork.MAD);
    }

    @Override
    protected boolean shouldShowOpenAd() {
        return false;
    }

    @Override
    protected void launchMainMenu() {
        // finish removes the splash from the back stack, so back from the main menu does not
        // return here. Launch failures are swallowed.
        try {
            Intent intent = new Intent(this, ActivityMainMenu.class);
            startActivity(intent);
            finish();
        } catch (Throwable t) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure while loading the fonts or the layout is ignored, but the preload still
        // runs. This means navigation proceeds even when the screen setup fails.
        try {
            setContentView(R.layout.activity_splash);
            Typeface tfTitle = Typeface.createFromAsset(getResources().getAssets(), "fonts/DancingScript-Bold.ttf");
            Typeface tfCopyright = Typeface.createFromAsset(getResources().getAssets(), "fonts/EvilIcons.ttf");

            TextView txtCopyright = findViewById(R.id.app_copyright);
            txtCopyright.setTypeface(tfCopyright);

            TextView txtName = findViewById(R.id.app_version);
            txtName.setText("v1.4.0");
            txtName.setTypeface(tfTitle);
        } catch (Throwable throwable) {

        }
        preloadAudioAndWait();
    }
}
