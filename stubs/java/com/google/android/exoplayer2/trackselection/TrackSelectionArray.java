package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for ExoPlayer's track selection array (ExoPlayer is not served). Only its type is used
 * here.
 */
public final class TrackSelectionArray {
}
