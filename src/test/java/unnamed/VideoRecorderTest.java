package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static androidx.appsupport.mediapicker.TestMedia.run;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VideoRecorderTest {
  private final PhotoRenderer renderer = PhotoRenderer.getInstance();

  @After
  public void tearDown() {
    Config.density = 16;
    renderer.reset();
  }

  @Test
  public void recordsEveryFrameIntoAnMp4AtTheFrameRate() throws Exception {
    PhotoRendererTest.addPhotos(renderer, FadeTransition.class);
    // A few frames: 4 a second, 1.5 s a photo.
    Config.density = 4;
    Config.pageLength = 1.5f;
    int last = renderer.getContentWidth();
    File output = new File(RuntimeEnvironment.getApplication().getFilesDir(), "temp_video.mp4");
    Files.write(output.toPath(), new byte[10000]);
    // An odd size is rounded down to an even one.
    VideoRecorder recorder = new VideoRecorder(output, 33, 33);
    Throwable[] error = new Throwable[1];
    boolean[] staleLeft = new boolean[1];
    Thread worker = new Thread(() -> {
      try {
        recorder.prepare();
        staleLeft[0] = output.exists();
        for (int i = 0; i <= last; i++) {
          recorder.drawFrame(i);
        }
        recorder.finish();
      } catch (Throwable e) {
        error[0] = e;
      }
    });
    worker.start();
    while (worker.isAlive()) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    assertNull(error[0]);
    assertFalse(staleLeft[0]);

    String probe = new String(run("ffprobe", "-v", "error", "-count_frames", "-select_streams", "v:0", "-show_entries",
        "stream=codec_name,pix_fmt,width,r_frame_rate,nb_read_frames", "-of", "default=nw=1", output.getPath()));
    assertTrue(probe, probe.contains("codec_name=h264") && probe.contains("pix_fmt=yuv420p") && probe.contains("width=32"));
    assertTrue(probe, probe.contains("r_frame_rate=" + (int) Config.density + "/1"));
    assertTrue(probe, probe.contains("nb_read_frames=" + (last + 1)));
    for (int page = 0; page < 3; page++) {
      // The frame shown at page's time, as 32x32 RGB bytes.
      double time = (renderer.getPageOffset(page) + 1) / Config.density;
      byte[] rgb = run("ffmpeg", "-v", "error", "-ss", String.valueOf(time), "-i", output.getPath(), "-frames:v", "1",
          "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
      int center = (16 * 32 + 16) * 3;
      int color = Color.rgb(rgb[center] & 0xff, rgb[center + 1] & 0xff, rgb[center + 2] & 0xff);
      assertTrue(page + ": " + Integer.toHexString(color), PhotoRendererTest.near(color, PhotoRendererTest.COLORS[page]));
    }
    assertFalse(new File(output.getPath() + "_frames").exists());
  }
}
