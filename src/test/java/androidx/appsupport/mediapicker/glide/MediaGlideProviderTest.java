package androidx.appsupport.mediapicker.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MediaGlideProviderTest {

  @Test
  public void requestsLoadALocalImageIntoAnImageView() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    File file = new File(context.getCacheDir(), "red.png");
    Bitmap source = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
    source.eraseColor(Color.RED);
    try (FileOutputStream out = new FileOutputStream(file)) {
      source.compress(Bitmap.CompressFormat.PNG, 100, out);
    }

    MediaGlideRequestManager requests = MediaGlideProvider.getMediaGlide(context);
    ImageView view = new ImageView(context);
    requests.asBitmap().load(file.getPath()).override(20, 20).into(view);

    long end = System.currentTimeMillis() + 10000;
    while (view.getDrawable() == null && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    assertNotNull(view.getDrawable());
    Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
    assertEquals(Color.RED, shown.getPixel(10, 10));
  }
}
