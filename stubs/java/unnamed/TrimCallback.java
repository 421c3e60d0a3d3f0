package unnamed;

/**
 * Stand-in for the maker's FFmpeg wrapper: the handler of one command, called on the main thread
 * in the order onStart, onProgress for each output line, onSuccess or onFailure, onFinish.
 */
public class TrimCallback {
  public void onStart() {
  }

  public void onProgress(String line) {
  }

  public void onSuccess(String output) {
  }

  public void onFailure(String message) {
  }

  public void onFinish() {
  }
}
