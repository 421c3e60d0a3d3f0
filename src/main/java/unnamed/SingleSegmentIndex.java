/*
 * Treats a whole period as one segment, numbered 0, starting at time 0 and lasting the full
 * period. Its location is the one RangedUri given at construction.
 */
package unnamed;

import com.google.android.exoplayer2.source.dash.manifest.RangedUri;

/**
 * An {@link com.google.android.exoplayer2.source.dash.DashSegmentIndex} consisting of a single segment.
 */
final class SingleSegmentIndex implements com.google.android.exoplayer2.source.dash.DashSegmentIndex {

    private final RangedUri initialization;

    public SingleSegmentIndex(RangedUri initialization) {
        this.initialization = initialization;
    }

    @Override
    public RangedUri getSegmentUrl(long index) {
        // Every index, even one other than 0, maps to the same RangedUri.
        return initialization;
    }

    @Override
    public long getTimeUs(long timeUs) {
        return 0;
    }

    @Override
    public long getDurationUs(long timeUs, long periodDurationUs) {
        return periodDurationUs;
    }

    @Override
    public long getSegmentNum(long timeUs, long periodDurationUs) {
        return 0;
    }

    @Override
    public boolean isExplicit() {
        return true;
    }

    @Override
    public long getFirstSegmentNum() {
        return 0;
    }

    @Override
    public int getSegmentCount(long periodDurationUs) {
        // There is one segment for any period duration, matching first segment number 0.
        return 1;
    }
}
