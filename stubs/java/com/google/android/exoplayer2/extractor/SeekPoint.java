package com.google.android.exoplayer2.extractor;

/** Stand-in for ExoPlayer's seek point (ExoPlayer is not served): a time and its byte position. */
public final class SeekPoint {

  public final long timeUs;
  public final long position;

  public SeekPoint(long timeUs, long position) {
    this.timeUs = timeUs;
    this.position = position;
  }
}
