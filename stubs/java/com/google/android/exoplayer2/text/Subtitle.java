package com.google.android.exoplayer2.text;

import java.util.List;

/**
 * Stand-in for ExoPlayer's subtitle interface (ExoPlayer is not served): the members that
 * unnamed.CueSubtitle implements.
 */
public interface Subtitle {

  /** Index of the first event time after timeUs, or -1 if there is none. */
  int getNextEventTimeIndex(long timeUs);

  int getEventTimeCount();

  long getEventTime(int index);

  /** The cues to show at timeUs. */
  List<Cue> getCues(long timeUs);
}
