/*
 * Stand-in for the maker's timeline widgets (com.android.appsupport.mediatimeline): the range a
 * TimelineSeekBar reports to its listener.
 */
package com.android.appsupport.mediatimeline;

public class a {
    private final long startMs;
    private final long endMs;
    private final long positionMs;

    a(long startMs, long endMs, long positionMs) {
        this.startMs = startMs;
        this.endMs = endMs;
        this.positionMs = positionMs;
    }

    public long getStartMs() {
        return startMs;
    }

    public long getEndMs() {
        return endMs;
    }

    public long getPositionMs() {
        return positionMs;
    }
}
