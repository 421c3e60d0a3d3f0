/*
 * Tests the slideshow renderer by feeding it solid-colour PNGs and counting matching pixels in the
 * frames it draws. Because PhotoRenderer is a shared singleton, each test first calls addPhotos to
 * reset it and load three photos with one transition class. After that, frame renders one frame
 * index into a fresh 64 x 64 bitmap, and count tallies its pixels with near's tolerance. The tests
 * cover pages and transition windows, every transition at mid-window, a shape wipe in each
 * direction, a text's time range and the effect layer's image sequence.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import androidx.appsupport.mediapicker.TestMedia;

import com.jalvomex.videoeditor.photos.music.widget.PreviewVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PhotoRendererTest {
  private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};
  private static final int SIZE = 64;
  /**
   * Shared with VideoRecorderTest through addPhotos, so state left by one test is cleared only by
   * the next reset.
   */
  private final PhotoRenderer renderer = PhotoRenderer.getInstance();

  /** Resets the shared renderer and gives it three photos in solid colours, with one transition. */
  static void addPhotos(PhotoRenderer renderer, Class<?> transition) throws IOException {
    renderer.reset();
    ArrayList<String> paths = new ArrayList<>();
    // One PNG per colour, named by its hex value, so the three photos are red, green and blue in
    // that order.
    for (int color : COLORS) {
      // Not square, so the blurred background fills the bands beside the photo.
      paths.add(TestMedia.writePng(new File(RuntimeEnvironment.getApplication().getCacheDir(), Integer.toHexString(color) + ".png"), 60, 40, color));
    }
    renderer.addPhotos(paths);
    renderer.setEffects(transition);
  }

  /**
   * Compares red, green and blue each within 39 and ignores alpha. For example, (230, 20, 30) is
   * near Color.RED, while (190, 0, 0) is not, since 255 - 190 = 65.
   */
  private static boolean near(int color, int expected) {
    return Math.abs(Color.red(color) - Color.red(expected)) < 40 && Math.abs(Color.green(color) - Color.green(expected)) < 40
        && Math.abs(Color.blue(color) - Color.blue(expected)) < 40;
  }

  private Bitmap frame(int index) {
    // A new ARGB_8888 bitmap starts fully transparent, so a pixel of 0 afterwards means drawFrame
    // put nothing there.
    Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
    renderer.drawFrame(new Canvas(bitmap), index, SIZE, SIZE);
    return bitmap;
  }

  private static int count(Bitmap frame, int color) {
    int count = 0;
    for (int y = 0; y < frame.getHeight(); y++) {
      for (int x = 0; x < frame.getWidth(); x++) {
        // A result of SIZE * SIZE = 4096 means every pixel of the frame matches the colour.
        count += near(frame.getPixel(x, y), color) ? 1 : 0;
      }
    }
    return count;
  }

  @Test
  public void pagesShowTheirPhotoAndATransitionWindowMixesBoth() throws IOException {
    addPhotos(renderer, FadeTransition.class);
    int last = renderer.getContentWidth();
    // Three pages of pageLength, minus one overlap for each of the two joins between them, scaled
    // to frame units by Config.density.
    assertEquals((int) ((3 * Config.pageLength - 2 * Config.overlap) * Config.density), last);
    for (int page = 0; page < 3; page++) {
      // The frame just past a page's offset lies outside any transition. Every pixel matches,
      // including the blurred background bands, because a solid photo blurs to its own colour.
      assertEquals(SIZE * SIZE, count(frame(renderer.getPageOffset(page) + 1), COLORS[page]));
    }
    // Frames 0 to getContentWidth() make the slideshow: the last shows the last photo, the next nothing.
    assertTrue(near(frame(last).getPixel(SIZE / 2, SIZE / 2), Color.BLUE));
    assertEquals(0, frame(last + 1).getPixel(SIZE / 2, SIZE / 2));

    int start = ItemUtils.getPageRange(1)[0];
    // Midway between the start of page 1 and the end of page 0, which is the centre of the window
    // where the two overlap.
    int middle = (start + ItemUtils.getPageRange(0)[1]) / 2;
    assertTrue(ItemUtils.isTransitionFrame(1, middle));
    int mixed = frame(middle).getPixel(SIZE / 2, SIZE / 2);
    // At the fade's midpoint, red from photo 0 and green from photo 1 both show strongly in the
    // same pixel.
    assertTrue(Color.red(mixed) > 80 && Color.green(mixed) > 80);

    // The editor's preview draws the same frames at its own size.
    PreviewVideoView preview = new PreviewVideoView(RuntimeEnvironment.getApplication());
    // The width is exactly SIZE; a height spec of 0 is UNSPECIFIED with size 0, so the view picks
    // its own height.
    preview.measure(View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY), 0);
    preview.setFrame(renderer.getPageOffset(1) + 1);
    Bitmap shown = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
    preview.draw(new Canvas(shown));
    // Every pixel of the 64 x 64 canvas is green, so the preview fills it with page 1's photo.
    assertEquals(SIZE * SIZE, count(shown, Color.GREEN));
  }

  @Test
  public void eachTransitionDrawsSomethingElseThanBothPhotosMidWindow() throws IOException {
    // Each class is passed to setEffects in turn; addPhotos resets the renderer between them.
    Class<?>[] transitions = {BlindTransition.class, CircleTransition.class, ZoomTransition.class, ClockTransition.class,
        DissolveTransition.class, FadeTransition.class, FlashTransition.class, Roll2DTransition.class,
        CubeTransition.class, CubeTransformer.class, SlideTransition.class, GridTransition.class,
        TranslateTransition.class, ShapeTransition.class, SquareTransition.class, RotateTransition.class,
        ExpandTransition.class, CollapseTransition.class, RectTransition.class};
    for (Class<?> transition : transitions) {
      addPhotos(renderer, transition);
      int middle = (ItemUtils.getPageRange(1)[0] + ItemUtils.getPageRange(0)[1]) / 2;
      Bitmap frame = frame(middle);
      // Neither photo fills the whole frame at mid-window, so the transition changed what is
      // drawn.
      assertTrue(transition.getSimpleName(), count(frame, Color.RED) < SIZE * SIZE);
      assertTrue(transition.getSimpleName(), count(frame, Color.GREEN) < SIZE * SIZE);
    }
  }

  @Test
  public void aShapeWipeClearsTheWholeFrameOfAWideVideoInEachDirection() throws IOException {
    addPhotos(renderer, ShapeTransition.class);
    // The last frame of page 0 falls inside the window that leads into page 1.
    int end = ItemUtils.getPageRange(0)[1];
    assertTrue(ItemUtils.isTransitionFrame(1, end));
    // Caches the photos' thumbnails at the wide size, as the preview and the save do.
    Bitmap wide = Bitmap.createBitmap(2 * SIZE, SIZE, Bitmap.Config.ARGB_8888);
    renderer.drawFrame(new Canvas(wide), end, 2 * SIZE, SIZE);
    // A fresh instance lets each direction be set and drawn without going through the renderer's
    // own choice of transition.
    ShapeTransition shape = new ShapeTransition(renderer);
    for (int direction = 0; direction < shape.getDirectionCount(); direction++) {
      shape.setDirection(direction);
      Bitmap frame = Bitmap.createBitmap(2 * SIZE, SIZE, Bitmap.Config.ARGB_8888);
      // The frame is 2 * SIZE wide, so each direction is checked on a non-square canvas.
      shape.draw(new Canvas(frame), new Matrix(), new Matrix(), renderer.getCachedThumbnail(2), new Paint(), 1, end, 2 * SIZE, SIZE);
      // At the window's end the first photo is wiped off the whole frame.
      assertEquals("direction " + direction, 0, count(frame, Color.RED));
    }
  }

  @Test
  public void aTextShowsOnlyInsideItsTimeRange() throws IOException {
    // With no transition, the only other colours in a frame are the three photos, none of them
    // white.
    addPhotos(renderer, null);
    // The text's centre below is given in pixels of this view size.
    renderer.setViewSize(SIZE, SIZE);
    StackPhoto text = new StackPhoto();
    text.setText("Hi");
    text.setTextSize(30);
    text.setTextColor(Color.WHITE);
    text.refresh();
    text.setCenterX(SIZE / 2f);
    text.setCenterY(SIZE / 2f);
    text.setStartTime(1);
    text.setEndTime(4);
    renderer.getPhotos().add(text);

    // Times are in the same units as pageLength, so multiplying by Config.density gives the frame
    // index. Here 0.5 is before the start time of 1, and 4.5 is after the end time of 4.
    assertEquals(0, count(frame((int) (0.5f * Config.density)), Color.WHITE));
    // More than 20 white pixels is enough to show the glyphs drew; the text covers only part of
    // the frame.
    assertTrue(count(frame((int) (2.5f * Config.density)), Color.WHITE) > 20);
    assertEquals(0, count(frame((int) (4.5f * Config.density)), Color.WHITE));
  }

  @Test
  public void theEffectLayerShowsItsImagesInTurn() throws Exception {
    addPhotos(renderer, null);
    int[] colors = {Color.CYAN, Color.MAGENTA, Color.YELLOW, Color.WHITE};
    File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "effect");
    dir.mkdirs();
    for (int i = 0; i < colors.length; i++) {
      // The files are named d1.png to d4.png, which is the order the test expects them to show in.
      TestMedia.writePng(new File(dir, "d" + (i + 1) + ".png"), 8, 8, colors[i]);
    }
    renderer.setPhotoDirectory(dir.getPath());
    for (int f = 0; f <= colors.length; f++) {
      // The loop runs up to and including colors.length, so frame 4 expects the first image again:
      // the sequence wraps around.
      assertTrue("frame " + f, near(frame(f).getPixel(1, 1), colors[f % colors.length]));
      // Lets the next images load in the background first.
      Thread.sleep(300);
    }
  }
}
