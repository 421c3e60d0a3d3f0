/*
 * Receives the theme bitmap loaded in applyThemeImage and, unless the activity is no longer valid,
 * passes it to saveBitmapInBackground to be written as theme.png in the internal .image directory.
 * ThemeSaveCallback then applies that saved file on the main thread.
 */
package com.jalvomex.videoeditor.photos.music.activity;

import android.graphics.Bitmap;

import java.io.File;

import unnamed.FileUtils;
import unnamed.NetworkUtils;
import com.bumptech.glide.request.transition.Transition;

class ThemeImageTarget extends JalvoMexActivity.ImageTarget<Bitmap> {
    final JalvoMexActivity activity;

    ThemeImageTarget(JalvoMexActivity activity, String input) {
      activity.super(input); this.activity = activity;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
      super.onResourceReady(bitmap, transition);
      if(NetworkUtils.isActivityInvalid(activity)) {
        return ;
      }

      File directory = FileUtils.getInternalDir(activity, ".image");
      File outputFile = new File(directory, "theme.png");
      activity.saveBitmapInBackground(bitmap, outputFile, new ThemeSaveCallback(this, outputFile));
    }
  }
