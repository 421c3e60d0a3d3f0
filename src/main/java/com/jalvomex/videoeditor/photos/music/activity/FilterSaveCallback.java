/*
 * Runs on the main thread after the filter PNG write has been attempted. Only if the file exists
 * does it set the editor's background alpha from the filter slider, clamped to 0–255, and the
 * background path, then redraw the current frame. The progress dialog is dismissed either way.
 */
package com.jalvomex.videoeditor.photos.music.activity;

import com.jalvomex.videoeditor.photos.music.ProgressDialogHelper;

import java.io.File;

import unnamed.ParseUtils;

class FilterSaveCallback implements JalvoMexActivity.SaveCallback {
    final FilterImageTarget target; final File outputFile;
    FilterSaveCallback(FilterImageTarget target, File file) {
      this.target = target; this.outputFile = file;
    }

    @Override public void onComplete() {
      if(outputFile.exists()) {
        int filterValue = ParseUtils.clamp(
            target.activity.filterSeekBar.getProgress(), 0, 255);
        target.activity.editor.setBackgroundAlpha(filterValue);
        target.activity.editor.setBackgroundPath(outputFile.getPath());

        target.activity.previewView.setFrame(target.activity.positionPx);
      }
      ProgressDialogHelper.get(target.activity).dismiss();
    }
  }
