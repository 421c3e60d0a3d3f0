/*
 * Reuses the video cut screen to mix a chosen music file into the input video. It shows the music
 * panel on create and replaces the cut command with an audio trim task built from the shared trim
 * state.
 */
package com.jalvomex.videoeditor.photos.music.activity;

import android.os.Bundle;
import android.view.View;

import com.jalvomex.videoeditor.photos.music.R;

import unnamed.AudioTrimmer;
import unnamed.TrimRange;
import unnamed.TrimTask;

public class AddMusicActivity extends CutVideoActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.child_music_view).setVisibility(View.VISIBLE);
    }


    /**
     * The range stays null when no range is selected on the seek bar. Returns null when there is
     * no music file.
     */
    @Override
    protected TrimTask buildCutCommand(String outPath) {
        TrimRange range = null;

        if (videoSeekBar.isRangeSelected()) {
            range = new TrimRange(trimState.getStartMs(), trimState.getEndMs());
        }

        TrimTask task = null;
        if (musicFile != null) {


            // With fade on, the fade variant gets the input, the music path, the range and the
            // audio-track flag; otherwise the plain variant is built, which also takes
            // isDeviceBlocked().
            if (trimState.isFadeEnabled()) {

                task = AudioTrimmer.createFadeTrimTask(trimState.getInputPath(), musicFile.getPath(), range, 0, 1, hasAudioTrack, outPath);

            } else {

                task = AudioTrimmer.createTrimTask(trimState.getInputPath(), musicFile.getPath(), range, 1, isDeviceBlocked(), hasAudioTrack, outPath);
            }

        }
        return task;
    }
}
