/*
 * Loads the ffmpeg-checker native library on first use of the class and exposes native_setup from
 * it.
 */
package com.jalvomex.videoeditor.photos.music.activity;

import android.content.Context;

public class NativeLoader {
    public static native void native_setup(Context ctx);

    static {
        System.loadLibrary("ffmpeg-checker");
    }
}
