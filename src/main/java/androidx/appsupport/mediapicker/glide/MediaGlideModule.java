/*
 * Glide app module that registers a loader turning a MediaCacheKey into an InputStream of album
 * art. It also forwards each configuration callback to an optional static GlideHook. The factory
 * builds an ArtModelLoader, which accepts keys whose path ends in "mp3" and passes each one to an
 * ArtFetcher. The fetcher first reads the picture embedded in the audio file and falls back to a
 * cover image in the file's folder. It reports either the stream or a failure through Glide's
 * callback.
 */
package androidx.appsupport.mediapicker.glide;

import android.content.ContentUris;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Priority;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.module.AppGlideModule;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;


public class MediaGlideModule extends AppGlideModule {

  private static GlideHook glideHook;

  /**
   * Only the first non-null hook is kept; later calls and null are ignored. Since
   * registerComponents and applyOptions read it while Glide sets up, a hook set after that point
   * has no effect on them.
   */
  public static void setHook(GlideHook hook) {
    if (glideHook == null && hook != null) {
      glideHook = hook;
    }
  }

  @Override
  public void registerComponents(Context context, Glide glide, Registry registry) {
    super.registerComponents(context, glide, registry);
    // append places this loader after Glide's built-in loaders for the same model and data types.
    registry.append(MediaCacheKey.class, InputStream.class, new ArtLoaderFactory(context));
    if (glideHook != null) {
      glideHook.registerComponents(context, glide, registry);
    }
  }

  @Override
  public void applyOptions(Context context, GlideBuilder builder) {
    super.applyOptions(context, builder);
    if (glideHook != null) {
      glideHook.applyOptions(context, builder);
    }
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return glideHook != null
        ? glideHook.isManifestParsingEnabled() : super.isManifestParsingEnabled();
  }

  static class ArtFetcher implements DataFetcher<InputStream> {

    /**
     * Checked in this order; the first name that exists in the audio file's folder is used.
     */
    private final String COVER_ART_FILE_NAMES[] = {"cover.jpg", "album.jpg", "folder.jpg",
        "Cover.jpg", "Album.jpg", "AlbumArtSmall.jpg",
        "Folder.jpg"};
    private final Context context;
    private final MediaCacheKey model;
    private InputStream stream;

    ArtFetcher(Context context, MediaCacheKey model) {
      this.context = context;
      this.model = model;
    }

    /**
     * Returns an open stream that the caller must close, or null when none of the names exists
     * next to the file.
     */
    private InputStream openCoverArt(String audioPath) throws FileNotFoundException {
      File audioFile = new File(audioPath);
      File containDir = audioFile.getParentFile();
      for (String fileName : COVER_ART_FILE_NAMES) {
        File coverFile = new File(containDir, fileName);
        if (coverFile.exists()) {
          return new FileInputStream(coverFile);
        }
      }

      return null;
    }

    @Override
    public Class<InputStream> getDataClass() {
      return InputStream.class;
    }

    @Override
    public void cleanup() {
      try {
        if (stream != null) stream.close();
      } catch (Throwable ignored) {
      }
    }

    @Override
    public DataSource getDataSource() {
      return DataSource.LOCAL;
    }

    @Override
    public void loadData(Priority priority, DataFetcher.DataCallback<? super InputStream> callback) {
      // Declared outside the try so the finally block can release it even when setDataSource
      // throws.
      MediaMetadataRetriever retriever = null;
      try {
        retriever = new MediaMetadataRetriever();
        // From Android Q a track with a MediaStore row is read through its content URI, using
        // getMediaId() as the row id. Otherwise the file path is read directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && model.getMediaId() > 0) {
          Uri contentUri = ContentUris
              .withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, model.getMediaId());
          retriever.setDataSource(context, contentUri);
        } else {
          retriever.setDataSource(model.getPath());
        }
        byte[] art = retriever.getEmbeddedPicture();
        if (art != null) {
          // The stream is kept in a field so that cleanup can close it after Glide has read it.
          stream = new ByteArrayInputStream(art);
          callback.onDataReady(stream);
        } else {
          stream = openCoverArt(model.getPath());
          if (stream != null) {
            callback.onDataReady(stream);
          } else {
            callback.onLoadFailed(new FileNotFoundException("not cover art for audio"));
          }
        }
      } catch (Throwable e) {
        // Any error, such as a missing or unreadable file, reaches Glide as a load failure that
        // carries only the original message.
        callback.onLoadFailed(new Exception(e.getMessage()));
      } finally {
        if (retriever != null) {
          try {
            retriever.release();
          } catch (Throwable ignored) {
          }
        }
      }
    }

    /**
     * loadData does all its work on the calling thread, so the fetcher holds no pending task to
     * stop.
     */
    @Override
    public void cancel() {
      //do nothing
    }
  }

  static class ArtLoaderFactory implements ModelLoaderFactory<MediaCacheKey, InputStream> {

    private final Context context;

    private ArtLoaderFactory(Context context) {
      this.context = context;
    }

    @Override
    public void teardown() {
      //do nothing
    }

    @Override
    public ModelLoader<MediaCacheKey, InputStream> build(MultiModelLoaderFactory factory) {
      // Each build call creates a new loader that shares the same context.
      return new ArtModelLoader(context);
    }
  }

  static class ArtModelLoader implements ModelLoader<MediaCacheKey, InputStream> {

    private final Context context;
    /**
     * Matched as a plain suffix: "/music/a.mp3" matches, and so does any path ending in those
     * three letters.
     */
    private final List<String> fileExtensions = Collections.singletonList("mp3");

    private ArtModelLoader(Context context) {
      this.context = context;
    }

    private boolean isAudioPath(String mediaPath) {
      if (!TextUtils.isEmpty(mediaPath)) {
        for (String ext : fileExtensions) {
          if (mediaPath.endsWith(ext)) {
            return true;
          }
        }
      }

      return false;
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(
        MediaCacheKey key, int width, int height, Options options) {
      // The key itself serves as the cache key for this load, so MediaCacheKey's digest decides
      // disk-cache hits.
      return new ModelLoader.LoadData<>(key, new ArtFetcher(context, key));
    }

    @Override
    public boolean handles(MediaCacheKey key) {
      // A key built from an id alone has a null path, so isAudioPath returns false and this loader
      // skips it.
      return isAudioPath(key.getPath());
    }
  }
}
