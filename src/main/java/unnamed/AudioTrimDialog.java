/*
 * Lets the user pick a sub-range of an audio file in a modal dialog and preview it with play and
 * pause. The constructor inflates the layout, wires the listeners and starts preparing the player,
 * and onPrepared then sizes both timeline bars to the file's length. The button bar reports edits
 * through p and the audio bar through g; each handler copies the new start or end to the other bar
 * and refreshes the duration text and check box. While playing, a ProgressTimer moves the audio
 * bar's playhead and sends playback back to the range start once it passes the range end.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.appcompat.app.WeakAlertDialog;

import com.android.appsupport.mediatimeline.TimelineButton;
import com.android.appsupport.mediatimeline.TimelineButtonSeekBar;
import com.android.appsupport.mediatimeline.TimelineSeekBar;
import com.jalvomex.videoeditor.photos.music.R;
import com.jalvomex.videoeditor.photos.music.activity.ProgressTimer;

import java.io.File;

public class AudioTrimDialog implements View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, TimelineButtonSeekBar.c, TimelineSeekBar.i, View.OnLayoutChangeListener {

    public void onTrimConfirmed() {
        throw null;
    }

    private TextView audioText;
    private HorizontalScrollView scrollView;
    private Context context;
    /**
     * Total file length, zero until onPrepared reads it from the player.
     */
    private long durationMs;
    /**
     * Limit the selected range length is compared against; shown in the dialog's second text view.
     */
    private long maxDurationMs;
    private String fileName;
    private CheckBox checkBox;
    private View dialogView;
    private TimelineSeekBar audioSeekBar;
    private TimelineButtonSeekBar buttonSeekBar;
    /**
     * Non-null only between startTicker and stopTicker.
     */
    private ProgressTimer ticker;
    private androidx.appsupport.mediapicker.activity.AudioPlayer audioPlayer;
    private View playButton;
    private View pauseButton;

    /**
     * Copies the range start to the button bar when type is 1 and the end when type is 4; any
     * other type only refreshes the text and check box.
     */
    private void applyRange(com.android.appsupport.mediatimeline.a range, int type) {
        if (type == 1) {
            this.buttonSeekBar.setStartPositionMs(range.getStartMs());
        } else if (type == 4) {
            this.buttonSeekBar.setEndPositionMs(range.getEndMs());
        }
        long rangeDurationMs = this.getRangeDurationMs();
        this.audioText.setText(TimeFormatter.format(rangeDurationMs));
        // The check box is enabled only when the range is strictly shorter than the limit, so with
        // a 30000 ms limit a 30000 ms range disables it.
        this.checkBox.setEnabled(rangeDurationMs < this.maxDurationMs);
    }

    private void onExitClicked(final DialogInterface dialogInterface, final int which) {
        // The player is released on a new thread rather than on the one that handled the click.
        new Thread(this::releasePlayer).start();
    }

    private void onOkClicked(final DialogInterface dialogInterface, final int which) {
        this.onTrimConfirmed();
    }

    private void onDismissed(final DialogInterface dialogInterface) {
        // Runs after both Exit and OK, so the timer is stopped whenever the dialog closes.
        this.stopTicker();
    }

    private void showPauseButton() {
        this.playButton.setVisibility(View.GONE);
        this.pauseButton.setVisibility(View.VISIBLE);
    }

    private void showPlayButton() {
        this.playButton.setVisibility(View.VISIBLE);
        this.pauseButton.setVisibility(View.GONE);
    }

    private void startTicker() {
        this.ticker = new ProgressTimer();
        this.ticker.setListener(new ProgressTimer.TickListener() {
            @Override
            public synchronized void onTick() {
                try {
                    long currentPosition = AudioTrimDialog.this.audioPlayer.getCurrentPosition();
                    // In state 3 the playhead just follows the player, with no end-of-range check.
                    if (AudioTrimDialog.this.audioSeekBar.getState() == 3) {
                        AudioTrimDialog.this.audioSeekBar.setPositionMs(currentPosition);
                    } else {
                        // Passing the range end seeks back to the range start so the preview
                        // loops: with a range of 2000 to 5000 ms, a reading of 5010 jumps back to
                        // 2000.
                        if (currentPosition >= AudioTrimDialog.this.audioSeekBar.getEndMs()) {
                            AudioTrimDialog.this.audioPlayer.seekToPosition(AudioTrimDialog.this.audioSeekBar.getStartMs());
                        } else {
                            AudioTrimDialog.this.audioSeekBar.setPositionMs(currentPosition);
                        }
                    }
                } catch (Throwable t) {
                }
            }
        });
        this.ticker.start();
    }

    private void stopTicker() {
        // The null check lets the pause, dismiss and edit handlers call this when no timer is
        // running; the field is cleared even if stop throws.
        if (this.ticker != null) {
            try {
                this.ticker.stop();
            } catch (Throwable t) {
            }
            this.ticker = null;
        }
    }

    protected long getDurationMs() {
        return this.durationMs;
    }

    protected long getEndMs() {
        return this.audioSeekBar.getEndMs();
    }

    public String getFileName() {
        return this.audioPlayer.getSource();
    }

    protected long getRangeDurationMs() {
        return this.audioSeekBar.getRangeDurationMs();
    }

    @Override
    public void g(final com.android.appsupport.mediatimeline.a range, final int change, final int extra) {
        if (change != 0 && change != 3) {
            this.applyRange(range, change);
            this.audioPlayer.seekToPosition(range.getPositionMs());
            if (change == 4) {
                this.audioPlayer.pause();
                this.stopTicker();
                this.showPlayButton();
            }
        } else {
            this.applyRange(range, 1);
            this.applyRange(range, 4);
        }
    }

    protected long getStartMs() {
        return this.audioSeekBar.getStartMs();
    }

    protected boolean isSeeking() {
        return this.audioSeekBar.v();
    }

    /**
     * Both conditions are needed: a checked but disabled box does not count.
     */
    protected boolean isTrimEnabled() {
        return this.checkBox.isEnabled() && this.checkBox.isChecked();
    }

    protected boolean isDurationExceeded() {
        // Example: limit 30000 ms, range 45000 ms; the box is disabled because 45000 is not below
        // 30000, so isTrimEnabled is false and this returns true.
        return this.getRangeDurationMs() > this.maxDurationMs && !this.isTrimEnabled();
    }

    public final void onClick(final View view) {
        switch (view.getId()) {
            case R.id.img_play: {
                // Starts playback, then the timer that moves the playhead, then swaps the visible
                // button.
                this.audioPlayer.start();
                this.startTicker();
                this.showPauseButton();
                break;
            }
            case R.id.img_pause: {
                this.audioPlayer.pause();
                this.stopTicker();
                this.showPlayButton();
                break;
            }
        }
    }

    public void onLayoutChange(final View view, final int left, final int top, final int right, final int bottom, final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
        try {
            // The listener removes itself first, so the scroll to the right end happens only on
            // the first layout change.
            this.scrollView.removeOnLayoutChangeListener(this);
            this.scrollView.fullScroll(View.FOCUS_RIGHT);
        } catch (Throwable t) {
        }
    }

    public boolean onError(final MediaPlayer mediaPlayer, final int what, final int extra) {
        return false;
    }

    public void onPrepared(final MediaPlayer mediaPlayer) {
        this.durationMs = this.audioPlayer.getDuration();
        // A zero or negative length goes to onError and leaves both bars unconfigured.
        if (this.durationMs <= 0L) {
            this.onError(mediaPlayer, 0, 0);
            return;
        }
        // The minimum range is 3000 ms, or the whole file if shorter: a 2000 ms file gets 2000, a
        // 10000 ms file gets 3000.
        long minDurationMs = 3000L;
        if (this.durationMs < 3000L) {
            minDurationMs = this.durationMs;
        }
        this.buttonSeekBar.setMinDurationMs(minDurationMs);
        this.buttonSeekBar.setMaxDurationMs(this.durationMs);
        // The change listeners are attached only after each bar has its bounds.
        this.buttonSeekBar.setOnTimelineChanged(this);
        this.audioSeekBar.setMinRangeDurationMs(minDurationMs);
        this.audioSeekBar.setTotalDurationMs(this.durationMs);
        // The initial selection is the whole file.
        this.audioSeekBar.setTimeMs(0L, this.durationMs);
        this.audioSeekBar.setOnTimelineChanged(this);
        this.audioText.setText(TimeFormatter.format(this.durationMs));
        this.checkBox.setEnabled(this.durationMs < this.maxDurationMs);
    }

    @Override
    public void p(final TimelineButtonSeekBar seekButton, final TimelineButton timelineButton, final int buttonIndex) {
        long positionMs = timelineButton.getPositionMs();
        // The playhead jumps to the handle only while paused; during playback the timer keeps
        // moving it.
        if (!this.audioPlayer.isPlaying()) {
            this.audioSeekBar.setPositionMs(positionMs);
        }
        if (buttonIndex == 0) {
            this.audioSeekBar.setStartMs(positionMs);
        } else {
            this.audioSeekBar.setEndMs(positionMs);
            // Moving the end handle seeks the player there and pauses, which also stops the timer.
            this.audioPlayer.seekToPosition(positionMs);
            this.audioPlayer.pause();
            this.stopTicker();
            this.showPlayButton();
        }
        long rangeDurationMs = this.getRangeDurationMs();
        this.audioText.setText(TimeFormatter.format(rangeDurationMs));
        this.checkBox.setEnabled(rangeDurationMs < this.maxDurationMs);
    }

    /**
     * Unlike the pause button, this leaves the timer running.
     */
    public void pausePlayback() {
        this.audioPlayer.pause();
        this.showPlayButton();
    }

    public void releasePlayer() {
        this.audioPlayer.release();
    }

    public void showTrimDialog() {
        // Not cancelable, so the dialog closes only through Exit or OK; Exit releases the player,
        // OK calls onTrimConfirmed, and the dismiss listener stops the timer in both cases.
        new WeakAlertDialog.Builder(this.context).setCancelable(false).setTitle(this.fileName).setView(this.dialogView).setNegativeButton(R.string.dialog_button_exit, (dialogInterface, which) -> this.onExitClicked(dialogInterface, which)).setPositiveButton(R.string.dialog_button_ok, (dialogInterface, which) -> this.onOkClicked(dialogInterface, which)).setOnDismissListener(this::onDismissed).show();
    }

    protected AudioTrimDialog(final Context context, final File file, final long maxDurationMs) {
        this.context = context;
        this.maxDurationMs = maxDurationMs;
        this.audioPlayer = new androidx.appsupport.mediapicker.activity.AudioPlayer();
        this.dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_layout_trim_audio, null, false);
        this.buttonSeekBar = this.dialogView.findViewById(R.id.button_seek);
        this.audioSeekBar = this.dialogView.findViewById(R.id.audio_seek);
        this.playButton = this.dialogView.findViewById(R.id.img_play);
        this.pauseButton = this.dialogView.findViewById(R.id.img_pause);
        this.checkBox = this.dialogView.findViewById(R.id.check_box);
        this.audioText = this.dialogView.findViewById(R.id.audio_text);
        final TextView maxDurationText = this.dialogView.findViewById(R.id.video_text);
        this.scrollView = this.dialogView.findViewById(R.id.scroll_view);
        // The second text view shows the limit, while audioText shows the current range length.
        maxDurationText.setText(TimeFormatter.format(maxDurationMs));
        this.playButton.setOnClickListener(this);
        this.pauseButton.setOnClickListener(this);
        this.scrollView.addOnLayoutChangeListener(this);
        this.fileName = file.getName();
        // Listeners are set before prepareAndPlay so the prepared and error callbacks reach this
        // dialog.
        this.audioPlayer.setErrorListener(this);
        this.audioPlayer.setPreparedListener(this);
        this.audioPlayer.prepareAndPlay(file.getPath(), false, true);
    }
}
