package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An ffmpeg handler that turns the "time=HH:MM:SS.xx" of ffmpeg's status lines into a percentage
 * of the expected output length (in milliseconds), capped at 100.
 */
public class ProgressCallback extends TrimCallback {
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private final float expectedDurationMs;

    public ProgressCallback(float expectedDurationMs) {
        this.expectedDurationMs = expectedDurationMs;
    }

    @Override
    public void onProgress(String line) {
        Matcher m = line == null ? null : TIME.matcher(line);
        if (m != null && m.find()) {
            long timeMs = (long) ((Long.parseLong(m.group(1)) * 3600 + Long.parseLong(m.group(2)) * 60
                    + Double.parseDouble(m.group(3))) * 1000);
            float percent = expectedDurationMs > 0 ? Math.min(100f, timeMs * 100f / expectedDurationMs) : 0f;
            onProgress(percent, timeMs);
        }
    }

    public void onProgress(float percent, long timeMs) {
    }
}
