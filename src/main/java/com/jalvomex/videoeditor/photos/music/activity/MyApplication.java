/*
 * Sets up the application: it runs AppInit.prepare before the base onCreate, installs a GlideHook
 * on MediaGlideModule, and then calls native setup.
 */
package com.jalvomex.videoeditor.photos.music.activity;

import androidx.appsupport.internal.ads.app.AdApplication;
import androidx.appsupport.mediapicker.glide.GlideHook;
import androidx.appsupport.mediapicker.glide.MediaGlideModule;

import unnamed.AppInit;

public class MyApplication extends AdApplication {
    @Override
    public void onCreate() {
        AppInit.prepare();
        super.onCreate();
        MediaGlideModule.setHook(new GlideHook());
        try {
            // Touching NativeLoader loads its native library, and any failure there, such as a
            // missing library, is swallowed so start-up continues.
            NativeLoader.native_setup(this);
        } catch (Throwable e) {
        }
    }
}
