/*
 * Cancels a running audio job: clicking the dialog button asks the FFmpegRunner instance to kill
 * its processes, and ForceQuitListener then reports the kill to the callback as a failure.
 */
package com.jalvomex.videoeditor.photos.music.activity;

import android.content.DialogInterface;

import unnamed.FFmpegRunner;

class CancelClickListener implements DialogInterface.OnClickListener {
    final AudioProcessCallback callback;

    CancelClickListener(AudioProcessCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FFmpegRunner.getInstance(callback.activity).killRunningProcesses(new ForceQuitListener(this));
    }
}
