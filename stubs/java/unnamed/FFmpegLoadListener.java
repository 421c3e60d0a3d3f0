package unnamed;

/**
 * Stand-in for the maker's FFmpeg wrapper: the result of {@link FFmpegRunner#loadBinary}.
 */
public interface FFmpegLoadListener {
  void onLoadSuccess();

  void onLoadFailure();

  void onLoadFinish();
}
