package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.appsupport.ffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the maker's FFmpeg wrapper: runs the machine's {@code ffmpeg} program with the
 * given arguments (ProcessBuilder), one shared instance, callbacks on the main thread.
 */
public class FFmpegRunner {
  private static FFmpegRunner instance;
  private final Handler handler = new Handler(Looper.getMainLooper());
  private final Set<Process> running = new HashSet<>();
  private boolean initialized;

  public static synchronized FFmpegRunner getInstance(Context context) {
    if (instance == null) {
      instance = new FFmpegRunner();
    }
    return instance;
  }

  /** Checks that ffmpeg runs; throws when it cannot be started at all. */
  public void loadBinary(String[] extra, FFmpegLoadListener listener) throws FFmpegNotSupportedException {
    boolean ok;
    try {
      Process p = new ProcessBuilder("ffmpeg", "-version").redirectErrorStream(true).start();
      p.getInputStream().skip(Long.MAX_VALUE);
      ok = p.waitFor() == 0;
    } catch (IOException e) {
      throw new FFmpegNotSupportedException(e.getMessage());
    } catch (InterruptedException e) {
      ok = false;
    }
    initialized = ok;
    final boolean loaded = ok;
    handler.post(() -> {
      if (loaded) {
        listener.onLoadSuccess();
      } else {
        listener.onLoadFailure();
      }
      listener.onLoadFinish();
    });
  }

  public boolean isInitialized() {
    return initialized;
  }

  public void execute(String[] args, TrimCallback callback) {
    executeWithOptions(null, args, callback);
  }

  /** Runs ffmpeg with args on a worker; options are extra environment variables. */
  public void executeWithOptions(Map<String, String> options, String[] args, TrimCallback callback) {
    List<String> command = new ArrayList<>();
    command.add("ffmpeg");
    command.addAll(Arrays.asList(args));
    ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
    if (options != null) {
      builder.environment().putAll(options);
    }
    handler.post(callback::onStart);
    new Thread(() -> {
      StringBuilder output = new StringBuilder();
      int exit = -1;
      Process process = null;
      try {
        process = builder.start();
        synchronized (running) {
          running.add(process);
        }
        // ffmpeg ends its status lines with '\r', so both '\r' and '\n' end a line.
        Reader reader = new InputStreamReader(process.getInputStream());
        StringBuilder line = new StringBuilder();
        for (int c = reader.read(); ; c = reader.read()) {
          if (c == '\r' || c == '\n' || c == -1) {
            if (line.length() > 0) {
              String text = line.toString();
              output.append(text).append('\n');
              handler.post(() -> callback.onProgress(text));
              line.setLength(0);
            }
            if (c == -1) {
              break;
            }
          } else {
            line.append((char) c);
          }
        }
        exit = process.waitFor();
      } catch (IOException | InterruptedException e) {
        output.append(e.getMessage());
      } finally {
        synchronized (running) {
          running.remove(process);
        }
      }
      String result = output.toString();
      boolean success = exit == 0;
      handler.post(() -> {
        if (success) {
          callback.onSuccess(result);
        } else {
          callback.onFailure(result);
        }
        callback.onFinish();
      });
    }).start();
  }

  /** Ends every running command; each still reports onFailure and onFinish. */
  public void killRunningProcesses(KillListener listener) {
    synchronized (running) {
      boolean killed = !running.isEmpty();
      // Told before the commands end, so the listener hears of it ahead of their onFailure.
      if (listener != null) {
        handler.post(() -> listener.onKilled(killed));
      }
      for (Process process : running) {
        process.destroyForcibly();
      }
    }
  }
}
