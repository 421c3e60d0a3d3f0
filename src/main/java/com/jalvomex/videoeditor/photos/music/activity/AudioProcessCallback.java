/*
 * Drives the progress dialog for one FFmpeg audio job started by MusicPickerActivity and hands the
 * outcome back to it. onStart shows the dialog and onProgress updates it. onFailure deletes the
 * activity's partial outputFile. onFinish dismisses the dialog and posts a ResultRunnable that
 * chooses between that output and the input file. The activity's outputFile field is shared state:
 * it is written before the job starts and read here.
 */
package com.jalvomex.videoeditor.photos.music.activity;

import com.jalvomex.videoeditor.photos.music.R;
import com.jalvomex.videoeditor.photos.music.ProgressDialogHelper;

import java.io.File;

import unnamed.NetworkUtils;
import unnamed.ProgressCallback;

class AudioProcessCallback extends ProgressCallback {
    final MusicPickerActivity activity;
    final boolean cancellable;
    final File file;

    @Override
    public void onStart() {
        ProgressDialogHelper progressDialogHelper = ProgressDialogHelper.create(activity, activity.getString(R.string.dialog_message_process_audio));
        if (cancellable) {
            // Only encoding jobs get a Cancel button, and its listener kills the running FFmpeg
            // process.
            progressDialogHelper.setCancelButton(activity.getString(R.string.dialog_button_cancel), new CancelClickListener(this));
        }
        progressDialogHelper.show();
    }

    @Override
    public void onFinish() {
        if (!NetworkUtils.isActivityInvalid(activity)) {
            ProgressDialogHelper.get(activity).dismiss();
            activity.runOnMainThread(new ResultRunnable(this));
        }
    }

    @Override
    public void onProgress(float progress, long timeMs) {
        // The float is truncated, so 42.7 shows as 42.
        ProgressDialogHelper.get(activity).setProgress((int) progress);
    }

    @Override
    public void onFailure(String message) {
        try {
            if (activity.outputFile != null && activity.outputFile.exists()) {
                activity.outputFile.delete();
            }
        } catch (Throwable e) {
        }
    }

    AudioProcessCallback(MusicPickerActivity musicPickerActivity, float expectedDuration, boolean doEncoding, File inputFile) {
        super(expectedDuration);
        activity = musicPickerActivity;
        cancellable = doEncoding;
        file = inputFile;
    }
}
