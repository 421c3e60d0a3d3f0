/*
 * Runs on the main thread after the theme PNG write has been attempted. If the file exists, it
 * becomes the editor's foreground layer and the current frame is redrawn. The dialog is dismissed
 * either way.
 */
package com.jalvomex.videoeditor.photos.music.activity;

import com.jalvomex.videoeditor.photos.music.ProgressDialogHelper;

import java.io.File;

class ThemeSaveCallback implements JalvoMexActivity.SaveCallback {
    final ThemeImageTarget target; final File outputFile;
    ThemeSaveCallback(ThemeImageTarget target, File file) {
      this.target = target; this.outputFile = file;
    }

    @Override public void onComplete() {
      if(outputFile.exists()) {
        target.activity.editor.setForegroundPath(outputFile.getPath());
        target.activity.previewView.setFrame(target.activity.positionPx);
      }

      ProgressDialogHelper.get(target.activity).dismiss();
    }
  }
