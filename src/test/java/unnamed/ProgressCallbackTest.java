package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The rules the cut and music jobs rest on: ffmpeg's status time becomes a capped percentage of the
 * expected length, and times go to ffmpeg as HH:MM:SS.mmm.
 */
public class ProgressCallbackTest {

    @Test
    public void statusLinesBecomeCappedPercentages() {
        final float[] last = {-1, -1};
        ProgressCallback callback = new ProgressCallback(20000) {
            @Override
            public void onProgress(float percent, long timeMs) {
                last[0] = percent;
                last[1] = timeMs;
            }
        };
        callback.onProgress("Input #0, mov,mp4,m4a,3gp,3g2,mj2, from 'in.mp4':");
        assertEquals(-1, last[0], 0);
        callback.onProgress("frame=  120 fps=0.0 q=-1.0 size=     256kB time=00:00:05.00 bitrate= 419.4kbits/s speed=10x");
        assertEquals(25, last[0], 0.01);
        assertEquals(5000, (long) last[1]);
        callback.onProgress("size=1024kB time=00:01:05.50 bitrate=128.0kbits/s");
        assertEquals(100, last[0], 0);
        assertEquals(65500, (long) last[1]);
    }

    @Test
    public void timesAreFormattedForFfmpeg() {
        assertEquals("00:00:00.000", TimeFormatter.format(0));
        assertEquals("01:02:03.045", TimeFormatter.format(3723045));
    }
}
