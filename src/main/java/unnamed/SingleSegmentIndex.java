package unnamed;

/**
 * An {@link com.google.android.exoplayer2.source.dash.e} consisting of a single segment.
 */
final class SingleSegmentIndex implements com.google.android.exoplayer2.source.dash.e {

    private final RangedUri initialization;

    public SingleSegmentIndex(RangedUri initialization) {
        this.initialization = initialization;
    }

    @Override
    public RangedUri c(long index) {
        // Returns the same range for every index.
        return initialization;
    }

    @Override
    public long a(long timeUs) {
        return 0;
    }

    @Override
    public long b(long timeUs, long periodDurationUs) {
        // Returns periodDurationUs unchanged, whatever timeUs is.
        return periodDurationUs;
    }

    @Override
    public long d(long timeUs, long periodDurationUs) {
        return 0;
    }

    @Override
    public boolean e() {
        return true;
    }

    @Override
    public long f() {
        return 0;
    }

    @Override
    public int g(long periodDurationUs) {
        // Returns 1 regardless of the period duration.
        return 1;
    }
}
