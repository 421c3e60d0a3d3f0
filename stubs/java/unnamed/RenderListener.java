package unnamed;

/**
 * Stand-in for the maker's FFmpeg wrapper: the listener of {@link RenderManager#render}.
 * onComplete comes once at the end, after success, failure or cancel.
 */
public interface RenderListener {
  void onComplete();

  /** Progress in percent (0-100) of the first input's duration, and the time written in ms. */
  void onProgress(float progress, long time);
}
