package com.appsupport.ffmpeg.exceptions;

/**
 * Stand-in for the maker's FFmpeg wrapper exception: no ffmpeg program can be run on this host.
 */
public class FFmpegNotSupportedException extends Exception {
  public FFmpegNotSupportedException(String message) {
    super(message);
  }
}
