/*
 * Plays a picked video, lets the range bar choose a span, writes that span to a new MP4 through
 * runFFmpeg, then opens the share screen. onCreate takes the first path of "output", reads its
 * duration and whether it has audio, and builds TrimState and the player. The ticker, the
 * range-bar callbacks and taps on the surface keep playback inside the span. Save takes its
 * command from buildCutCommand and its length from getSelectedDurationMs, both overridable, while
 * the ProgressCallback drives the progress bar and the processing flag. A music file chosen in
 * ChooseFileActivity is kept in musicFile.
 */
package com.jalvomex.videoeditor.photos.music.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.jalvomex.videoeditor.photos.music.R;
import com.jalvomex.videoeditor.photos.music.widget.TrimView;

import java.io.File;
import java.util.ArrayList;

import unnamed.AudioTrimmer;
import unnamed.FileUtils;
import unnamed.FolderNames;
import unnamed.MediaUtils;
import unnamed.ProgressCallback;
import unnamed.ToastUtils;
import unnamed.TrimRange;
import unnamed.VideoCommand;

/**
 * Cuts the video picked in the media picker (first path of the "output" list): it plays in the
 * player, the range bar chooses the span, and Save runs the command of buildCutCommand through
 * ffmpeg into the app's videos folder, then opens the share screen. AddMusicActivity and
 * SlomotionActivity show their panel and build their own command.
 */
public class CutVideoActivity extends FFmpegActivity implements View.OnClickListener, TrimView.OnTrimListener {

    /**
     * The video being cut and the chosen span, in milliseconds.
     */
    public static class TrimState {
        /**
         * The enclosing activity writes some fields directly: onTrimEnd sets startMs and endMs,
         * and onCreate sets fadeCheck.
         */
        private final String inputPath;
        private final boolean hasAudio;
        /**
         * Whole length of the video; 0 when the metadata gave none, until the player reports a
         * duration.
         */
        private long durationTotalMs;
        private long startMs;
        /**
         * After onTrimEnd the end never passes durationTotalMs.
         */
        private long endMs;
        /**
         * Null until onCreate binds it; isFadeEnabled reads null as off.
         */
        private CheckBox fadeCheck;

        TrimState(String inputPath, boolean hasAudio, long durationMs) {
            this.inputPath = inputPath;
            this.hasAudio = hasAudio;
            setTotalDuration(durationMs);
        }

        /**
         * Resets the span to the whole video, so 12000 gives a start of 0 and an end of 12000.
         */
        void setTotalDuration(long durationMs) {
            durationTotalMs = durationMs;
            startMs = 0;
            endMs = durationMs;
        }

        public String getInputPath() {
            return inputPath;
        }

        public boolean hasAudio() {
            return hasAudio;
        }

        public long getStartMs() {
            return startMs;
        }

        public long getEndMs() {
            return endMs;
        }

        public long getDurationMs() {
            // Length of the chosen span, not of the whole video.
            return endMs - startMs;
        }

        public boolean isFadeEnabled() {
            return fadeCheck != null && fadeCheck.isChecked();
        }
    }

    /**
     * The range bar under the video; its times are in seconds.
     */
    public static class RangeBar extends TrimView {
        public RangeBar(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * True once either handle has left its end, for example a start of 0 and an end of 8 on a
         * 10-second video.
         */
        public boolean isRangeSelected() {
            return getDurationStart() > 0 || getDurationEnd() < getDuration();
        }
    }

    protected TrimState trimState;
    protected RangeBar videoSeekBar;
    /** The music put under the video (AddMusicActivity), chosen in the music panel. */
    protected File musicFile;
    /**
     * Whether the input has any track whose MIME type begins with audio/, found once in onCreate.
     */
    protected boolean hasAudioTrack;
    protected SimpleExoPlayer player;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView timeText;
    private TextView musicText;
    private ProgressBar progressBar;
    /**
     * Set while ffmpeg runs, so a second Save tap is ignored until onFinish clears it.
     */
    private boolean processing;

    /** Stops the preview at the end of the span and shows the time. */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                long position = player.getCurrentPosition();
                // When playback reaches the span end it pauses and rewinds to the span start, so
                // the next tap replays the span.
                if (player.isPlaying() && position >= trimState.getEndMs()) {
                    player.setPlayWhenReady(false);
                    player.seekTo(trimState.getStartMs());
                }
                // Shows position against span length: 75000 ms in a 30000 ms span reads 01:15 /
                // 00:30.
                timeText.setText(DateUtils.formatElapsedTime(position / 1000) + " / "
                        + DateUtils.formatElapsedTime(trimState.getDurationMs() / 1000));
                // Reposted every 200 ms for as long as the player exists; onDestroy removes it.
                handler.postDelayed(this, 200);
            }
        }
    };

    /**
     * The plain cut: the span, encoded again, since a copy can only start at a key frame.
     */
    protected VideoCommand buildCutCommand(String outPath) {
        return AudioTrimmer.createTrimCommand(trimState.getInputPath(),
                new TrimRange(trimState.getStartMs(), trimState.getEndMs()), false, outPath);
    }

    /**
     * The length of the output, for the progress.
     */
    protected long getSelectedDurationMs() {
        return trimState.getDurationMs();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the first picked path is used; a missing or empty list closes the screen.
        ArrayList<String> picked = getIntent().getStringArrayListExtra("output");
        String inputPath = picked != null && !picked.isEmpty() ? picked.get(0) : null;
        setContentView(R.layout.activity_cut_video);
        // A file that no longer exists also closes the screen before any player is made, leaving
        // player null, which onPause and onDestroy check.
        if (inputPath == null || !new File(inputPath).exists()) {
            finish();
            return;
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.navigation_text_cut_video);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_arrow_back);
        }
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        // Checked before TrimState is built so the state carries the result.
        hasAudioTrack = hasAudioTrack(inputPath);
        trimState = new TrimState(inputPath, hasAudioTrack, readDurationMs(inputPath));
        trimState.fadeCheck = findViewById(R.id.check_fade);
        timeText = findViewById(R.id.text_time);
        musicText = findViewById(R.id.text_music);
        progressBar = findViewById(R.id.progress_save);
        videoSeekBar = findViewById(R.id.range_bar);
        videoSeekBar.setOnTrimListener(this);
        // The range bar works in seconds, so 12500 ms becomes 12.5.
        videoSeekBar.setDuration(trimState.getDurationMs() / 1000f);
        findViewById(R.id.button_choose_music).setOnClickListener(this);
        findViewById(R.id.button_save).setOnClickListener(this);

        SurfaceView surfaceView = findViewById(R.id.video_surface);
        surfaceView.setOnClickListener(this);
        player = new SimpleExoPlayer.Builder(this).build();
        player.setVideoSurfaceView(surfaceView);
        player.addListener(new PlayerEventAdapter() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int state) {
                // When the metadata gave no duration, the player's duration, once it is ready,
                // resets the span to the whole video and the bar follows. This happens only while
                // durationTotalMs is still 0 or less.
                if (state == Player.STATE_READY && trimState.durationTotalMs <= 0 && player.getDuration() > 0) {
                    trimState.setTotalDuration(player.getDuration());
                    videoSeekBar.setDuration(trimState.getDurationMs() / 1000f);
                }
            }
        });
        player.setMediaItem(MediaItem.fromUri(inputPath));
        player.prepare();
        // The ticker starts at once; trimState is already set when it first reads it.
        handler.post(ticker);
    }

    private static long readDurationMs(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Metadata duration in ms; a null value or any exception gives 0, which the player's
            // duration replaces later.
            return value == null ? 0 : Long.parseLong(value);
        } catch (Exception e) {
            return 0;
        } finally {
            // release has its own try, so an exception from it cannot replace the value being
            // returned.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static boolean hasAudioTrack(String path) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            // Returns true at the first track whose MIME type begins with audio/; a failing
            // extractor counts as no audio.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        } finally {
            extractor.release();
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.video_surface) {
            if (player.isPlaying()) {
                player.setPlayWhenReady(false);
            } else {
                // A play tap outside the span starts from the span start; a tap inside resumes
                // where playback stopped.
                if (player.getCurrentPosition() < trimState.getStartMs() || player.getCurrentPosition() >= trimState.getEndMs()) {
                    player.seekTo(trimState.getStartMs());
                }
                player.setPlayWhenReady(true);
            }
        } else if (id == R.id.button_choose_music) {
            // 1001 marks the music choice in onActivityResult.
            startActivityForResult(new Intent(this, ChooseFileActivity.class), 1001);
        } else if (id == R.id.button_save) {
            saveVideo();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = data != null ? data.getStringExtra("KEY_FILE_PATH") : null;
        // The music is kept only for RESULT_OK with a KEY_FILE_PATH that exists; otherwise the
        // previous choice stays.
        if (requestCode == 1001 && resultCode == RESULT_OK && path != null && new File(path).exists()) {
            musicFile = new File(path);
            musicText.setText(musicFile.getName());
        }
    }

    @Override
    public void onTrimStart(View view, int x, int y, float start, boolean leftHandle) {
    }

    @Override
    public void onTrimProgress(View view, int x, int y, float time, boolean leftHandle) {
    }

    @Override
    public void onTrimEnd(float start, float end, boolean leftHandle) {
        // Bar seconds become ms, so 3.25 gives 3250, and the end is capped at the total duration.
        trimState.startMs = (long) (start * 1000);
        trimState.endMs = Math.min(trimState.durationTotalMs, (long) (end * 1000));
        // Moving the left handle shows the new start. Moving the right one shows one second before
        // the end, but never before the start, so a span of 3000 to 3500 seeks to 3000.
        player.seekTo(leftHandle ? trimState.getStartMs() : Math.max(trimState.getStartMs(), trimState.getEndMs() - 1000));
    }

    private void saveVideo() {
        if (processing) {
            return;
        }
        // Time-stamped name in the app's videos output folder.
        File outFile = new File(FileUtils.getOutputDir(this, FolderNames.VIDEO_OUTPUT),
                "video_" + System.currentTimeMillis() + ".mp4");
        VideoCommand cmd = buildCutCommand(outFile.getPath());
        // A subclass's command builder may return null when there is nothing to produce; a toast
        // shows and nothing runs.
        if (cmd == null) {
            ToastUtils.showToast(this, R.string.toast_nothing_to_save);
            return;
        }
        // The preview pauses and the flag is set before the run, so the flag covers the whole job.
        player.setPlayWhenReady(false);
        processing = true;
        runFFmpeg(cmd.getCommand(), new ProgressCallback(getSelectedDurationMs()) {
            @Override
            public void onStart() {
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgress(float percent, long timeMs) {
                // The percent is cut to a whole number for the bar.
                progressBar.setProgress((int) percent);
            }

            @Override
            public void onSuccess(String output) {
                // Only a non-empty output is added to the gallery and opened on the share screen;
                // an empty file leaves this screen open.
                if (outFile.length() > 0) {
                    MediaUtils.addToGallery(getApplicationContext(), outFile.getPath());
                    startActivity(new Intent(CutVideoActivity.this, ActivityShare.class).putExtra("path", outFile.getPath()));
                    finish();
                }
            }

            @Override
            public void onFailure(String message) {
                // The partial output is deleted.
                outFile.delete();
                ToastUtils.showToast(CutVideoActivity.this, R.string.toast_error);
            }

            @Override
            public void onFinish() {
                // Cleared after both success and failure, so Save works again.
                processing = false;
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            // Playback stops when the screen leaves the foreground, but the player is kept.
            player.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ticker is removed before the player is released and set to null, so it never reads a
        // released player.
        handler.removeCallbacks(ticker);
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
