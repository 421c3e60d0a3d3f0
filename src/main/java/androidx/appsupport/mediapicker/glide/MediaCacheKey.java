/*
 * Glide cache key for a media item given either by file path or by numeric id. Its identity is a
 * string built from the path plus the file's modification time and size, or from the id. The
 * disk-cache digest uses that string's bytes, computed once and then kept. equals and toString
 * rebuild the string on every call, so they read the file's current time and size.
 */
package androidx.appsupport.mediapicker.glide;

import com.bumptech.glide.load.Key;

import java.io.File;
import java.security.MessageDigest;

public class MediaCacheKey implements Key {

  /**
   * Filled on first use by getKeyBytes; volatile makes the assigned array visible to other
   * threads, and two threads may both compute it.
   */
  private volatile byte[] keyBytes;
  private int hash;
  private long mediaId;
  private String path;

  public MediaCacheKey(String path) {
    this.path = path;
  }

  public MediaCacheKey(long id) {
    mediaId = id;
  }

  /**
   * Example: "/a.mp3" modified at 1000 with 20 bytes gives "/a.mp3" + "1000" + "20" =
   * "/a.mp3100020". A key made from an id alone gives "cache_id" + id. Otherwise a null path, a
   * missing file or any error gives "cache_default".
   */
  private String computeCacheKey() {
    try {
      if (path != null) {
        File file = new File(path);
        if (file.exists()) {
          return new StringBuilder(path)
              .append(file.lastModified())
              .append(file.length())
              .toString();
        }
      } else if (mediaId != 0) {
        return "cache_id" + mediaId;
      }
    } catch (Throwable ignored) {
    }
    return "cache_default";
  }

  private byte[] getKeyBytes() {
    if (keyBytes == null) {
      keyBytes = computeCacheKey().getBytes(CHARSET);
    }
    return keyBytes;
  }

  @Override
  public void updateDiskCacheKey(MessageDigest md) {
    md.update(getKeyBytes());
  }

  public long getMediaId() {
    return mediaId;
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof MediaCacheKey) {
      MediaCacheKey other = (MediaCacheKey) o;
      return computeCacheKey().equals(other.computeCacheKey());
    }
    return false;
  }

  public String getPath() {
    return path;
  }

  @Override
  public int hashCode() {
    if (hash == 0) {
      hash = computeCacheKey().hashCode();
      // Example: a key string whose String hash is 5 stores 155. A stored 0 counts as not yet
      // computed.
      hash = 31 * hash;
    }
    return hash;
  }

  @Override
  public String toString() {
    return computeCacheKey();
  }
}
