package com.google.android.exoplayer2.source;

/**
 * Stand-in for ExoPlayer's track group array (ExoPlayer is not served). Only its type is used here.
 */
public final class TrackGroupArray {
}
