package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer's timeline (ExoPlayer is not served). Only its type is used here.
 */
public class Timeline {
}
