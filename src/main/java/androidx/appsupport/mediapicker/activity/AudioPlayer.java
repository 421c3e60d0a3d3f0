/*
 * Wraps one lazily created MediaPlayer behind a small state machine, kept in the int state, which
 * callers drive with prepareAndPlay, pause, start, seekTo, reset and release. Preparation is
 * asynchronous. prepareAndPlay records whether to play and calls prepareAsync. The player's
 * onPrepared callback, registered on this object, then sets prepared and starts playback if it is
 * still wanted. Position, duration and start act only once prepared is true; before that they
 * return 0 or do nothing. MediaPlayer errors and setup failures are caught here and passed to the
 * optional listeners rather than thrown.
 */
package androidx.appsupport.mediapicker.activity;

import android.media.MediaPlayer;

public class AudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    /**
     * Created on the first prepareAndPlay and reused after reset; it is null again after release.
     */
    private MediaPlayer player;
    /**
     * True only between onPrepared and the next reset, release or error; it guards every call that
     * needs a prepared player.
     */
    private boolean prepared;
    /**
     * Read in onPrepared; pause clears it so a pending preparation does not start playback.
     */
    private boolean playWhenReady;

    private String source;
    // 0 idle, 1 playing, 2 paused or completed, 3 preparing
    private int state = 0;

    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnPreparedListener preparedListener;

    public String getSource() {
        return source;
    }

    /**
     * Returns 0 when the player is not prepared or when it throws, so callers can poll it at any
     * time; getDuration follows the same rule.
     */
    public int getCurrentPosition() {
        if (player != null && prepared) {
            try {
                return player.getCurrentPosition();
            } catch (Throwable ignored) {
            }
        }
        return 0;
    }

    public int getDuration() {
        if (player != null && prepared) {
            try {
                return player.getDuration();
            } catch (Throwable ignored) {
            }
        }
        return 0;
    }

    public void play(String url) {
        // Starts as soon as the source is prepared and asks for looping.
        prepareAndPlay(url, true, true);
    }

    /**
     * The loop flag takes effect only when a new player is created, because later calls reuse the
     * player after reset. If setup throws, the player is released and dropped and the error listener
     * receives a null MediaPlayer, so listeners must accept null.
     */
    public void prepareAndPlay(String url, boolean playWhenReady, boolean loop) {
        try {
            this.playWhenReady = playWhenReady;
            if (player == null) {
                player = new MediaPlayer();
                player.setLooping(loop);
                player.setOnPreparedListener(this);
                player.setOnErrorListener(this);
                player.setOnCompletionListener(this);
            } else {
                // Reset returns the existing player to its idle state, which MediaPlayer requires
                // before a new data source can be set.
                reset();
            }
            // Set after reset, which clears it to idle.
            this.state = 3;
            this.source = url;
            player.setDataSource(url);
            // Returns at once; onPrepared or onError runs later through the listeners registered
            // on this object.
            player.prepareAsync();
        } catch (Throwable ignored) {
            release();
            // Set again here because release changes state only when a player exists, and the
            // MediaPlayer constructor itself may have thrown.
            this.state = 0;
            if (errorListener != null) {
                errorListener.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
        }
    }

    public boolean isPlaying() {
        // Reads the tracked state instead of querying the player, so it never throws and needs no
        // prepared player.
        return state == 1;
    }

    public void seekTo(int millis) {
        if (player != null) {
            try {
                player.seekTo(millis);
            } catch (Throwable ignored) {
            }
        }
    }

    public void seekToPosition(long ms) {
        // Narrowing cast: millisecond values beyond the int range wrap, for example 3,000,000,000
        // becomes negative.
        seekTo((int) ms);
    }

    public void pause() {
        // A pause while preparing keeps onPrepared from starting playback.
        playWhenReady = false;
        // Only the preparing state is moved to paused here; a player that is actually playing is
        // handled below by asking MediaPlayer directly.
        if (state == 3) this.state = 2;
        if (player != null) {
            try {
                if (player.isPlaying()) {
                    player.pause();
                    this.state = 2;
                }
            } catch (Throwable ignored) {
            }
        }
    }

    public void start() {
        try {
            // Does nothing before onPrepared; to start a pending source, call prepareAndPlay with
            // playWhenReady set.
            if (player != null && prepared) {
                player.start();
                this.state = 1;
            }
        } catch (Throwable ignored) {
        }
    }

    public void release() {
        if (player != null) {
            try {
                player.release();
            } catch (Throwable ignored) {
            }
            // Dropping the reference makes the next prepareAndPlay build a fresh player.
            player = null;
            prepared = false;
            this.state = 0;
        }
    }

    public void reset() {
        if (player != null) {
            try {
                player.reset();
            } catch (Throwable ignored) {
            }
            prepared = false;
            this.state = 0;
        }
    }

    public void setErrorListener(MediaPlayer.OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setPreparedListener(MediaPlayer.OnPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    public int getState() {
        return state;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // prepared stays true, so start can play again from the completed state.
        this.state = 2;
        if (completionListener != null) {
            completionListener.onCompletion(mp);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        this.prepared = false;
        this.state = 0;
        if (errorListener != null) {
            errorListener.onError(mp, what, extra);
        }
        // Returning true tells MediaPlayer the error was handled, so it does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        this.prepared = true;
        // start runs before the listener, so preparedListener already sees state 1 when playback
        // was requested.
        if (playWhenReady) start();
        if (preparedListener != null) {
            preparedListener.onPrepared(mp);
        }
    }
}
