package com.google.android.exoplayer2.util;

/** Stand-in for ExoPlayer's utility class (ExoPlayer is not served): the one member that is called. */
public final class Util {

  private Util() {}

  /** value, limited to the range [min, max]. */
  public static long constrainValue(long value, long min, long max) {
    return Math.max(min, Math.min(value, max));
  }
}
