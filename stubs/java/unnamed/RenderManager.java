/*
 * The first Duration line sets the total once, and each later time= line gives a percent capped at
 * 100: a total of 00:01:00.00 and time=00:00:15.00 give 25.
 */
package unnamed;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the maker's FFmpeg wrapper: renders one command through the shared
 * {@link FFmpegRunner}, turning ffmpeg's output lines into percent progress.
 */
public class RenderManager {
  private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+\\.\\d+)");
  private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+\\.\\d+)");
  private static RenderManager instance;
  private final FFmpegRunner runner;

  private RenderManager(Context context) {
    runner = FFmpegRunner.getInstance(context);
  }

  public static synchronized RenderManager get(Context context) {
    if (instance == null) {
      instance = new RenderManager(context);
    }
    return instance;
  }

  public void cancel() {
    runner.killRunningProcesses(null);
  }

  public void render(String[] args, RenderListener listener) {
    runner.execute(args, new TrimCallback() {
      long durationMs;

      @Override
      public void onProgress(String line) {
        Matcher duration = DURATION.matcher(line);
        Matcher time = TIME.matcher(line);
        if (durationMs == 0 && duration.find()) {
          durationMs = millis(duration);
        } else if (durationMs > 0 && time.find()) {
          long timeMs = millis(time);
          listener.onProgress(Math.min(100f, timeMs * 100f / durationMs), timeMs);
        }
      }

      @Override
      public void onFinish() {
        listener.onComplete();
      }
    });
  }

  private static long millis(Matcher m) {
    return (long) ((Long.parseLong(m.group(1)) * 3600 + Long.parseLong(m.group(2)) * 60
        + Double.parseDouble(m.group(3))) * 1000);
  }
}
