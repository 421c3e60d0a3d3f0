package unnamed;

/**
 * A selected span of a media file: start and end in milliseconds.
 */
public class TrimRange {
    final long startMs;
    final long endMs;

    public TrimRange(long startMs, long endMs) {
        this.startMs = startMs;
        this.endMs = endMs;
    }
}
