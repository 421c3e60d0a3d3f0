package com.jalvomex.videoeditor.photos.music.activity;

class ResultRunnable implements Runnable {
    final AudioProcessCallback callback;

    ResultRunnable(AudioProcessCallback callback) {
        this.callback = callback;
    }

    // Falls back to the original file when the output is missing or too small.
    @Override
    public void run() {
        try {
            // 10240 bytes is 10 KiB. A missing output, or one that size or smaller, is treated as
            // failed, and the input path is returned instead. The catch drops errors, so no result
            // is set then.
            if (callback.activity.outputFile == null || !callback.activity.outputFile.exists() || callback.activity.outputFile.length() <= 10240) {
                callback.activity.finishWithResult(callback.file.getPath());
            } else {
                callback.activity.finishWithResult(callback.activity.outputFile.getPath());
            }
        } catch (Throwable e) {
        }
    }
}
