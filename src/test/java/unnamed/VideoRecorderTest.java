/*
 * Checks the video recorder beyond what the editor's save shows. An odd 33 x 33 size must come out
 * as 32 x 32, a file left at the output path must be gone once prepare returns, and the frames
 * folder must be removed after finish. The recorder runs on a worker thread while the test thread
 * idles Robolectric's main looper, then ffprobe reads the finished file.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static androidx.appsupport.mediapicker.TestMedia.run;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * What the editor's save doesn't show: an odd size and an earlier recording's leftovers.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoRecorderTest {
  private final PhotoRenderer renderer = PhotoRenderer.getInstance();

  @After
  public void tearDown() {
    // Resetting the shared renderer keeps these photos out of the tests that run next.
    renderer.reset();
  }

  @Test
  public void anOddSizeIsRoundedDownAndAnEarlierRecordingIsRemoved() throws Exception {
    PhotoRendererTest.addPhotos(renderer, FadeTransition.class);
    File output = new File(RuntimeEnvironment.getApplication().getFilesDir(), "temp_video.mp4");
    // Stands for an earlier recording's leftover output at the same path.
    Files.write(output.toPath(), new byte[10000]);
    VideoRecorder recorder = new VideoRecorder(output, 33, 33);
    // A failure on the worker thread would not reach JUnit, so it is kept here and asserted after
    // the thread ends.
    Throwable[] error = new Throwable[1];
    boolean[] staleLeft = new boolean[1];
    Thread worker = new Thread(() -> {
      try {
        recorder.prepare();
        staleLeft[0] = output.exists();
        recorder.drawFrame(0);
        recorder.finish();
      } catch (Throwable e) {
        error[0] = e;
      }
    });
    worker.start();
    // Robolectric runs main-looper tasks only when idled, so any task the recorder posts there
    // would never run if the loop stopped before the worker ends.
    while (worker.isAlive()) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    assertNull(error[0]);
    assertFalse(staleLeft[0]);
    String probe = new String(run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
        "stream=width,height", "-of", "default=nw=1", output.getPath()));
    // 33 is rounded down to the even 32 in both width and height.
    assertTrue(probe, probe.contains("width=32") && probe.contains("height=32"));
    assertFalse(new File(output.getPath() + "_frames").exists());
  }
}
