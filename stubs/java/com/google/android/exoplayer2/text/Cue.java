package com.google.android.exoplayer2.text;

/**
 * Stand-in for ExoPlayer's subtitle cue (ExoPlayer is not served). Only its type is used here.
 */
public class Cue {
}
