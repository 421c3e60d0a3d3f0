/*
 * Seek map for audio whose positions are counted in timescale units from a first segment number,
 * with seek targets snapped to whole segments. The first segment number and the end offset stay at
 * -1 until initialize is called, and isInitialized checks for that. getSeekPoints and the time
 * conversions read both values.
 */
package unnamed;

import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.SeekPoint;

final class FixedSegmentIndex implements SeekMap {

    private final int channelCount;
    private final int sampleRate;
    private final int timescale;
    private final int segmentDuration;
    private final int bytesPerSample;
    private final int totalSegments;
    private int firstSegmentNumber;
    private long timeOffset;

    public FixedSegmentIndex(int channelCount, int sampleRate, int timescale, int segmentDuration, int bytesPerSample, int totalSegments) {
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.timescale = timescale;
        this.segmentDuration = segmentDuration;
        this.bytesPerSample = bytesPerSample;
        this.totalSegments = totalSegments;
        firstSegmentNumber = -1;
        timeOffset = -1;
    }

    /**
     * Subtracts the first segment number, clamps the result below at 0, and scales by
     * 1000000/timescale. With first 100 and timescale 48000, an input of 48100 gives 1000000 µs.
     */
    public long timeToUs(long timeUs) {
        return Math.max(0, timeUs - firstSegmentNumber) * 1000000L / timescale;
    }

    public int getBytesPerSecond() {
        return sampleRate * bytesPerSample * channelCount;
    }

    public long getTimeOffset() {
        return timeOffset;
    }

    public int getSegmentLength() {
        return segmentDuration;
    }

    public int getFirstSegmentNumber() {
        return firstSegmentNumber;
    }

    public int getTotalSegments() {
        return totalSegments;
    }

    @Override
    public SeekPoints getSeekPoints(long timeUs) {
        long maxTime = timeOffset - firstSegmentNumber;
        long requestedOffset = (timeUs * timescale / 1000000L);
        // The requested offset is rounded down to a segment boundary and clamped so that the last
        // full segment is the latest target. With timescale 1000, segment length 100, first 0 and
        // end 1000, a request of 250000 µs gives 250, which becomes 200.
        long offset = com.google.android.exoplayer2.util.Util.constrainValue(requestedOffset / segmentDuration * segmentDuration, 0, maxTime - segmentDuration);
        long positionUs = offset + firstSegmentNumber;
        long timeUs0 = timeToUs(positionUs);
        SeekPoint range = new SeekPoint(timeUs0, positionUs);
        // A second point one segment later is added only when the snapped point lies before the
        // request and is not already the last segment. In the example above, the points are 200000
        // µs and 300000 µs.
        if (timeUs0 < timeUs && offset != maxTime - segmentDuration) {
            long positionUs1 = positionUs + segmentDuration;
            long timeUs1 = timeToUs(positionUs1);
            SeekPoint nextRange = new SeekPoint(timeUs1, positionUs1);
            return new SeekPoints(range, nextRange);
        }
        return new SeekPoints(range);
    }

    @Override
    public long getDurationUs() {
        return (timeOffset - firstSegmentNumber) / segmentDuration * 1000000L / sampleRate;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public boolean isInitialized() {
        return firstSegmentNumber != -1;
    }

    public void initialize(int firstSegmentNumber, long timeOffset) {
        this.firstSegmentNumber = firstSegmentNumber;
        this.timeOffset = timeOffset;
    }

    @Override
    public boolean isSeekable() {
        return true;
    }
}
