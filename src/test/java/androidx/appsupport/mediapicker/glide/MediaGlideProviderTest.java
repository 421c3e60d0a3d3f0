/*
 * Checks that the media Glide instance puts a bitmap into an ImageView for two kinds of model: a
 * plain file path, and a media cache key for an audio file with no readable art of its own. Both
 * tests go through shownColor. It loads the model at a fixed 20 by 20 size, idles the main looper
 * until a drawable appears, and returns the centre pixel, which each test compares with the red it
 * wrote to disk.
 */
package androidx.appsupport.mediapicker.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.appsupport.mediapicker.TestMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MediaGlideProviderTest {

  /**
   * Robolectric's application context; the view, the Glide instance and the cache folder all come
   * from it.
   */
  private final Context context = RuntimeEnvironment.getApplication();

  /** Loads model into an ImageView and returns the colour shown at its centre. */
  private int shownColor(Object model) throws Exception {
    ImageView view = new ImageView(context);
    // The 20 by 20 override fixes the bitmap size, so pixel (10, 10) is the centre whatever the
    // source image measures.
    MediaGlideProvider.getMediaGlide(context).asBitmap().load(model).override(20, 20).into(view);
    // Glide decodes off the main thread and posts the result back, so the loop idles the main
    // looper and sleeps for up to 10 s of real time.
    long end = System.currentTimeMillis() + 10000;
    while (view.getDrawable() == null && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    assertNotNull(view.getDrawable());
    return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(10, 10);
  }

  @Test
  public void requestsLoadALocalImageIntoAnImageView() throws Exception {
    File file = new File(context.getCacheDir(), "red.png");
    TestMedia.writePng(file, 40, 40, Color.RED);
    assertEquals(Color.RED, shownColor(file.getPath()));
  }

  @Test
  public void anAudioFileWithoutEmbeddedArtShowsTheCoverInItsFolder() throws Exception {
    File song = new File(context.getCacheDir(), "song.mp3");
    // An empty file, so there is no embedded art to find.
    new FileOutputStream(song).close();
    TestMedia.writePng(new File(context.getCacheDir(), "cover.jpg"), 40, 40, Color.RED);
    // The media store has no row 0, so opening it fails as it does on a device.
    ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(context,
        ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 0)), new IllegalArgumentException());
    // Red can only come from cover.jpg beside the song, since the song itself is empty.
    assertEquals(Color.RED, shownColor(new MediaCacheKey(song.getPath())));
  }
}
