package com.google.android.exoplayer2.extractor;

/**
 * Stand-in for ExoPlayer's seek map of a media stream (ExoPlayer is not served): the members that
 * unnamed.FixedSegmentIndex implements and builds.
 */
public interface SeekMap {

  boolean isSeekable();

  long getDurationUs();

  /** The seek points nearest to timeUs. */
  SeekPoints getSeekPoints(long timeUs);

  /** One or two seek points around a requested time. */
  final class SeekPoints {

    public final SeekPoint first;
    public final SeekPoint second;

    public SeekPoints(SeekPoint point) {
      this(point, point);
    }

    public SeekPoints(SeekPoint first, SeekPoint second) {
      this.first = first;
      this.second = second;
    }
  }
}
