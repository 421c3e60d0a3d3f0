package com.google.android.exoplayer2.util;

/** Stand-in for ExoPlayer's assertion helpers (ExoPlayer is not served): the one that is called. */
public final class Assertions {

  private Assertions() {}

  /** Throws IllegalArgumentException when expression is false. */
  public static void checkArgument(boolean expression) {
    if (!expression) {
      throw new IllegalArgumentException();
    }
  }
}
