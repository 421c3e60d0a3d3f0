/*
 * Turns a completed kill of FFmpeg processes into a failure on the owning AudioProcessCallback,
 * which deletes the partial output; the forceQuit flag is ignored.
 */
package com.jalvomex.videoeditor.photos.music.activity;

import unnamed.KillListener;

class ForceQuitListener implements KillListener {
    final CancelClickListener cancelListener;

    @Override
    public void onKilled(boolean forceQuit) {
        cancelListener.callback.onFailure("force quit the ffmpeg");
    }

    ForceQuitListener(CancelClickListener cancelClickListener) {
        cancelListener = cancelClickListener;
    }
}
