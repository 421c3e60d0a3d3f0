package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ExoPlayer's SimpleExoPlayer (ExoPlayer is not served): a small working player over
 * android.media.MediaPlayer with the ExoPlayer members this app uses. Listeners hear state changes
 * (onPlayerStateChanged), playing changes and speed changes.
 */
public class SimpleExoPlayer implements Player, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, SurfaceHolder.Callback {

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer(context);
        }
    }

    private final Context context;
    private final List<EventListener> listeners = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    private MediaItem mediaItem;
    private SurfaceHolder surfaceHolder;
    private PlaybackParameters parameters = new PlaybackParameters(1f);
    private int state = STATE_IDLE;
    private boolean playWhenReady;

    private SimpleExoPlayer(Context context) {
        this.context = context;
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void setMediaItem(MediaItem item) {
        mediaItem = item;
    }

    /** Opens the media item; the player is ready (STATE_READY) once MediaPlayer has prepared it. */
    public void prepare() {
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            mediaPlayer.setDataSource(context, mediaItem.uri);
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            setState(STATE_BUFFERING);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A source that cannot be opened only falls back to STATE_IDLE here. ExoPlayer would
            // also report the failure to listeners through onPlayerError.
            releasePlayer();
            setState(STATE_IDLE);
        }
    }

    public void setVideoSurfaceView(SurfaceView surfaceView) {
        surfaceView.getHolder().addCallback(this);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (state == STATE_READY) {
            applyPlaying();
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && state == STATE_READY && mediaPlayer.isPlaying();
    }

    public void seekTo(long positionMs) {
        // ExoPlayer keeps a seek made while idle or buffering and applies it once playback can
        // start. This stub drops a seek in those states.
        if (mediaPlayer != null && (state == STATE_READY || state == STATE_ENDED)) {
            mediaPlayer.seekTo((int) positionMs);
            if (state == STATE_ENDED) {
                setState(STATE_READY);
            }
        }
    }

    public long getCurrentPosition() {
        // Gives 0 while idle or buffering, where ExoPlayer reports the position it holds or is
        // seeking to.
        return mediaPlayer != null && state != STATE_IDLE && state != STATE_BUFFERING ? mediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        // Gives 0 while the duration is not known, where ExoPlayer gives C.TIME_UNSET.
        return mediaPlayer != null && state != STATE_IDLE && state != STATE_BUFFERING ? mediaPlayer.getDuration() : 0;
    }

    /** The speed applies from now on; it is kept for a player that is not yet prepared. */
    @Override
    public void setPlaybackParameters(PlaybackParameters parameters) {
        this.parameters = parameters;
        if (state == STATE_READY && mediaPlayer.isPlaying()) {
            applySpeed();
        }
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlaybackParametersChanged(parameters);
        }
    }

    public void release() {
        releasePlayer();
        listeners.clear();
        state = STATE_IDLE;
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /** MediaPlayer starts when given a non-zero speed, so the speed is set only while playing. */
    private void applySpeed() {
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(parameters.speed));
            } catch (Exception ignored) {
            }
        }
    }

    private void applyPlaying() {
        boolean playing = mediaPlayer.isPlaying();
        if (playWhenReady && !playing) {
            mediaPlayer.start();
            applySpeed();
        } else if (!playWhenReady && playing) {
            mediaPlayer.pause();
        }
        if (playing != mediaPlayer.isPlaying()) {
            for (EventListener listener : new ArrayList<>(listeners)) {
                listener.onIsPlayingChanged(!playing);
            }
        }
    }

    private void setState(int newState) {
        state = newState;
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, newState);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        setState(STATE_READY);
        applyPlaying();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setState(STATE_ENDED);
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onIsPlayingChanged(false);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // A playback error only moves the player to STATE_IDLE, with no onPlayerError to listeners
        // as ExoPlayer gives.
        releasePlayer();
        setState(STATE_IDLE);
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }
}
