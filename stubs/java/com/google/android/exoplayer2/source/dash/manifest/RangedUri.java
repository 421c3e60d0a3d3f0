package com.google.android.exoplayer2.source.dash.manifest;

/**
 * Stand-in for ExoPlayer's byte range of a DASH resource (ExoPlayer is not served). Only its type
 * is used here.
 */
public final class RangedUri {
}
