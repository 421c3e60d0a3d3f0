/*
 * Audio picker that can trim or convert the chosen file before returning it to its caller.
 * onCreate reads the expected duration and starts loading FFmpeg. A selection from the single-page
 * list arrives in onSelected, which shows an AudioTrimDialog when FFmpeg is available.
 * processPickedAudio then does one of three things: returns the file unchanged, starts an FFmpeg
 * trim or encode job, or cancels when the clip is under three seconds. AudioProcessCallback
 * reports a started job back through finishWithResult.
 */
package com.jalvomex.videoeditor.photos.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appsupport.mediapicker.activity.AudioPickerActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.appsupport.ffmpeg.exceptions.FFmpegNotSupportedException;
import com.jalvomex.videoeditor.photos.music.R;

import java.io.File;
import java.util.ArrayList;

import unnamed.AdCallback;
import unnamed.AdNetwork;
import unnamed.AudioListFragment;
import unnamed.AudioTrimDialog;
import unnamed.FFmpegLoadListener;
import unnamed.FFmpegRunner;
import unnamed.FileUtils;
import unnamed.NetworkUtils;
import unnamed.RetryListFragment;

public class MusicPickerActivity extends AudioPickerActivity implements RetryListFragment.Listener, FFmpegLoadListener {
    private AudioTrimDialog audioCutter;
    /**
     * Set to true in onCreate before loading starts, and cleared only by onLoadFailure.
     */
    private boolean ffmpegAvailable;
    /**
     * Taken from the duration_ms extra; it is 0 when the extra is missing or negative.
     */
    private long durationMs;
    /**
     * Output of the current FFmpeg job. startAudioProcessing writes it, and AudioProcessCallback
     * and ResultRunnable read it to delete or return it.
     */
    File outputFile;

    @Override
    public void onLoadSuccess() {
        this.ffmpegAvailable = true;
    }

    @Override
    public void onLoadFailure() {
        this.ffmpegAvailable = false;
    }

    @Override
    protected Intent createOptionPickerIntent() {
        return new Intent(this, CustomOptionPickerActivity.class).putExtra("MEDIA_TYPES", 3);
    }

    @Override
    protected void setupViewPager(ViewPager viewPager) {
        viewPager.setAdapter(new MusicPickerActivity.PickerPagerAdapter(getSupportFragmentManager(), this));
    }

    @Override
    protected void onFilePicked(String filePath) {
        onSelected(filePath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        durationMs = intent != null ? intent.getLongExtra("duration_ms", 0L) : 0L;
        if (durationMs < 0) {
            durationMs = 0L;
        }
        try {
            // Set to true up front, so a selection made while the binary is still loading already
            // gets the trim dialog.
            this.ffmpegAvailable = true;
            FFmpegRunner.getInstance(this).loadBinary(null, this);
        } catch (FFmpegNotSupportedException e) {
            // On unsupported devices the flag ends up false, so later selections skip the trim
            // dialog and return the file as picked.
            onLoadFailure();
            onLoadFinish();
        }
    }

    @Override
    public void onLoadFinish() {
    }

    @Override
    public void onSelected(String filePath) {
        if (this.ffmpegAvailable) {
            // The dialog's onTrimConfirmed() passes the selection on. The long values are cast to int, which
            // wraps above Integer.MAX_VALUE ms.
            this.audioCutter = new AudioTrimDialog(this, new File(filePath), durationMs) {
                @Override
                public void onTrimConfirmed() {
                    MusicPickerActivity.this.processPickedAudio(getFileName(), (int) getStartMs(), (int) getEndMs(), (int) getDurationMs());
                }
            };
            this.audioCutter.showTrimDialog();
        } else {
            // Without FFmpeg the file is returned as picked, with no trimming.
            finishWithResult(filePath);
        }
    }

    final void finishWithResult(String filePath) {
        // The result is set only after the interstitial callback fires, and only if the activity is still
        // alive.
        showInterstitialAdWithFrequency(new AdCallback() {
            @Override
            public void onComplete(AdNetwork network) {
                if (!NetworkUtils.isActivityInvalid(MusicPickerActivity.this)) {
                    try {
                        ArrayList<String> arrayList = new ArrayList<>();
                        arrayList.add(filePath);
                        Intent intent = new Intent();
                        // The caller receives a one-element list under the "output" extra.
                        intent.putStringArrayListExtra("output", arrayList);
                        MusicPickerActivity.this.setResult(RESULT_OK, intent);
                        MusicPickerActivity.this.finish();
                    } catch (Throwable e) {
                    }
                }
            }
        }, getFrequency(100, 5));
    }

    private void processPickedAudio(String filePath, int startMs, int endMs, int duration) {
        boolean needTrim = false;
        boolean needEncode = false;
        // Clips of 3000 ms or more go on to processing; shorter ones fall through to the rejection
        // below.
        if (duration >= 3000) {
            if (audioCutter != null) {
                if (!TextUtils.isEmpty(filePath)) {
                    File inputFile = new File(filePath);
                    // Any name that does not end in "mp3", compared case-insensitively, needs
                    // encoding. For example "song.m4a" does, while "TRACK.MP3" does not.
                    if (!inputFile.getName().toLowerCase().endsWith("mp3")) {
                        needEncode = true;
                    }
                    // Trimming is needed only when the selected span is shorter than the whole
                    // clip. For a 60000 ms clip with start 10000 and end 40000, 30000 < 60000, so
                    // it is trimmed; selecting 0..60000 is not.
                    if (inputFile.exists() && duration > 0 && (endMs - startMs) < duration) {
                        needTrim = true;
                    }
                    if (!needTrim) {
                        if (!needEncode) {
                            // An mp3 selected over its full length is returned as it is, with no
                            // FFmpeg job.
                            finishWithResult(filePath);
                            return;
                        }
                    }
                    try {
                        // Runs when trimming, encoding or both are needed. An mp3 is stream-copied
                        // and anything else is re-encoded, always over startMs..endMs.
                        startAudioProcessing(inputFile, needEncode, startMs, endMs);
                        return;
                    } catch (Throwable e) {
                        // If building or starting the job throws, the picked input file is
                        // returned instead.
                        finishWithResult(filePath);
                        return;
                    }
                }
                return;
            }
            // With no trim dialog the file is returned as is.
            finishWithResult(filePath);
            return;
        }
        // Short clips end the picker with a toast and RESULT_CANCELED.
        Toast.makeText(getApplicationContext(), R.string.warning_short_music, Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    private void startAudioProcessing(File input, boolean doEncoding, int startMs, int endMs) throws Exception {
        String[] cmd;
        // Output goes to the ".audio" directory from FileUtils.getOutputDir.
        File outDir = FileUtils.getOutputDir(this, ".audio");
        String fileName = input.getName();
        if (doEncoding) {
            // Encoding appends ".mp3" to the full name, so "song.m4a" becomes "song.m4a.mp3".
            this.outputFile = new File(outDir, fileName + ".mp3");
            cmd = FFmpegActivity.buildTrimEncodeArgs(input.getPath(), startMs, endMs, this.outputFile.getPath());
        } else {
            // A copy keeps the input's name inside the output directory.
            this.outputFile = new File(outDir, fileName);
            cmd = FFmpegActivity.buildTrimCopyArgs(input.getPath(), startMs, endMs, this.outputFile.getPath());
        }
        // The expected duration passed on is the span length, e.g. 30000 for 10000..40000;
        // cancellation is offered only when encoding.
        FFmpegRunner.getInstance(this).execute(cmd, new AudioProcessCallback(this, endMs - startMs, doEncoding, input));
    }

    @Override
    protected void onDestroy() {
        if (this.audioCutter != null) {
            // Releases the trim dialog's player before the activity is destroyed.
            this.audioCutter.releasePlayer();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (this.audioCutter != null) {
            // Stops preview playback from continuing while the activity is not in the foreground.
            this.audioCutter.pausePlayback();
        }
        super.onPause();
    }

    private class PickerPagerAdapter extends FragmentPagerAdapter {
        private RetryListFragment.Listener callback;

        PickerPagerAdapter(FragmentManager fm, RetryListFragment.Listener listener) {
            // With this behavior only the current fragment reaches the RESUMED state.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.callback = listener;
        }

        @Override
        public int getCount() {
            // There is a single list page.
            return 1;
        }

        @Override
        public Fragment getItem(int position) {
            // Each call builds a new fragment and gives it the adapter's listener, which is this
            // activity.
            RetryListFragment pickerFragment = PickerFragment.create();
            pickerFragment.setListener(this.callback);
            return pickerFragment;
        }
    }

    public static class PickerFragment extends AudioListFragment {
        @Override
        protected void onItemClicked(String itemName) {
            RetryListFragment.Listener listener = getListener();
            if (listener != null) {
                // Preview playback stops before the selection is passed on; clicks arriving while
                // there is no listener are ignored.
                stopPreview();
                listener.onSelected(itemName);
            }
        }

        static PickerFragment create() {
            return new PickerFragment();
        }
    }
}
