package com.jalvomex.videoeditor.photos.music.activity;

import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

// Player listener with empty callbacks, to be overridden as needed
public class PlayerEventAdapter implements Player.EventListener {
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelections) {
    }

    /**
     * These two forward to the listener's defaults instead of staying empty; a subclass overriding either replaces that
     * call unless it invokes super.
     */
    @Override
    public void onIsPlayingChanged(boolean flag) {
        Player.EventListener.super.onIsPlayingChanged(flag);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters parameters) {
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int value) {
        Player.EventListener.super.onPlaybackSuppressionReasonChanged(value);
    }

    @Override
    public void onLoadingChanged(boolean flag) {
    }

    @Override
    public void onPositionDiscontinuity(int value) {
    }

    @Override
    public void onSeekProcessed() {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean flag) {
    }
}
