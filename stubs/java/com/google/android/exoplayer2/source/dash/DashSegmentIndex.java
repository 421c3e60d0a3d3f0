package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.source.dash.manifest.RangedUri;

/**
 * Stand-in for ExoPlayer's DASH segment index (ExoPlayer is not served): the members that
 * unnamed.SingleSegmentIndex implements.
 */
public interface DashSegmentIndex {

  long getSegmentNum(long timeUs, long periodDurationUs);

  long getTimeUs(long segmentNum);

  long getDurationUs(long segmentNum, long periodDurationUs);

  RangedUri getSegmentUrl(long segmentNum);

  long getFirstSegmentNum();

  int getSegmentCount(long periodDurationUs);

  boolean isExplicit();
}
