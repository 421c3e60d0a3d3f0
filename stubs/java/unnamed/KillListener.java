package unnamed;

/**
 * Stand-in for the maker's FFmpeg wrapper: told when {@link FFmpegRunner#killRunningProcesses}
 * has ended the running commands; the flag is true when one was running.
 */
public interface KillListener {
  void onKilled(boolean forceQuit);
}
