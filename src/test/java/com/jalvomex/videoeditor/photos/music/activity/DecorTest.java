/*
 * Covers stickers and text placed over the video with native graphics on a 320 by 640 dp screen.
 * Stickers come from the local test data server, text comes from the text editor, and both end up
 * in the PhotoRenderer singleton. count draws a frame from that singleton and counts pixels near a
 * given colour. setUp resets the renderer and adds three white 40 by 40 photos, so that colour
 * shows up against white. The helpers send raw motion events, advance the looper in 100 ms steps
 * and search views by type; the tests check placement, timing through the trim handles, the
 * recent-sticker tab and deletion.
 */
package com.jalvomex.videoeditor.photos.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appsupport.mediapicker.TestMedia;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jalvomex.videoeditor.photos.music.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import unnamed.DrawState;
import unnamed.PhotoItem;
import unnamed.PhotoRenderer;
import unnamed.StackPhoto;
import unnamed.StickerAdapter;
import unnamed.TestDataServer;
import unnamed.UnitConverter;

/**
 * Stickers and text over the video, from VideoDecorActivity through its pickers to the frames.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h640dp")
public class DecorTest {
  /**
   * The colour count looks for when it checks where the served sticker is drawn.
   */
  private static final int STICKER = Color.rgb(123, 31, 162);
  /**
   * The renderer is a shared instance also used by the activities, so it is reset before each test
   * to drop photos and stickers left by an earlier one.
   */
  private final PhotoRenderer renderer = PhotoRenderer.getInstance();
  private HttpServer server;

  @Before
  public void setUp() throws Exception {
    // A new server for each test, stopped in tearDown; the sticker URLs checked below are built
    // from the server URL string resource.
    server = TestDataServer.start(RuntimeEnvironment.getApplication());
    renderer.reset();
    ArrayList<String> paths = new ArrayList<>();
    for (int i = 0; i < 3; i++) {
      paths.add(TestMedia.writePng(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + i + ".png"), 40, 40, Color.WHITE));
    }
    renderer.addPhotos(paths);
  }

  @After
  public void tearDown() {
    server.stop(0);
  }

  private static void settle() {
    // Advancing the looper by 100 ms also runs tasks posted with short delays, which idle alone
    // would leave queued.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
  }

  private static void waitFor(BooleanSupplier done) throws InterruptedException {
    // Up to 100 rounds of 100 ms looper time plus 50 ms real sleep, ending early once done holds;
    // the final assert fails if it never does.
    for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
      settle();
      Thread.sleep(50);
    }
    assertTrue(done.getAsBoolean());
  }

  private static void touch(View view, int action, float x, float y) {
    // Down time and event time are both 0; the event goes back to the pool once dispatched.
    MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
    view.dispatchTouchEvent(event);
    event.recycle();
  }

  /** A finger down and up in the middle, as the press effect of the editor's buttons needs. */
  private static void tap(View view) {
    touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
    touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f);
    settle();
  }

  /** Drags a row's start handle (or end handle) a quarter of the track towards the middle. */
  private static void trim(RecyclerView list, boolean start) {
    View trim = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.trim_view);
    // The start handle is grabbed 1 px inside the left edge and the end handle 1 px inside the
    // right edge; for a 200 px track, start moves 1 to 51 and end moves 199 to 149.
    float x = start ? 1 : trim.getWidth() - 1;
    float to = x + (start ? 1 : -1) * trim.getWidth() / 4f;
    touch(trim, MotionEvent.ACTION_DOWN, x, trim.getHeight() / 2f);
    touch(trim, MotionEvent.ACTION_MOVE, to, trim.getHeight() / 2f);
    touch(trim, MotionEvent.ACTION_UP, to, trim.getHeight() / 2f);
    settle();
  }

  private static <T extends View> T find(View root, Class<T> type) {
    // A depth-first search that returns the root itself if it matches, otherwise the first match
    // in child order, or null when none is found.
    if (type.isInstance(root)) {
      return type.cast(root);
    }
    for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
      T found = find(((ViewGroup) root).getChildAt(i), type);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /** The sticker grid of the pager's first page in place (the first group, or the recent one), once loaded. */
  private static RecyclerView grid(ViewPager pager) {
    View first = null;
    // The pager may hold several pages as children; the one with the smallest left edge is taken.
    for (int i = 0; i < pager.getChildCount(); i++) {
      if (first == null || pager.getChildAt(i).getLeft() < first.getLeft()) {
        first = pager.getChildAt(i);
      }
    }
    RecyclerView grid = first == null ? null : find(first, RecyclerView.class);
    // Stays null until the grid has laid out at least one item, which is the condition openPicker
    // waits on.
    return grid != null && grid.getChildCount() > 0 ? grid : null;
  }

  private static ViewPager openPicker(Intent intent) throws InterruptedException {
    ActivitySticker picker = Robolectric.buildActivity(ActivitySticker.class, intent).setup().get();
    waitFor(() -> picker.findViewById(R.id.view_pager) != null && grid(picker.findViewById(R.id.view_pager)) != null);
    return picker.findViewById(R.id.view_pager);
  }

  private static String serverUrl() {
    return RuntimeEnvironment.getApplication().getString(R.string.json_server_url);
  }

  private int count(int frameIndex, int color) {
    Bitmap frame = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
    // The frame index is in the renderer's own units; callers convert a time in dp with dpToPx.
    renderer.drawFrame(new Canvas(frame), frameIndex, 320, 320);
    int[] pixels = new int[320 * 320];
    frame.getPixels(pixels, 0, 320, 0, 0, 320, 320);
    int count = 0;
    for (int pixel : pixels) {
      // A pixel counts when each channel is within 40 of the target; white against the sticker
      // colour fails on red alone, since 255 minus 123 is 132.
      count += Math.abs(Color.red(pixel) - Color.red(color)) < 40 && Math.abs(Color.green(pixel) - Color.green(color)) < 40
          && Math.abs(Color.blue(pixel) - Color.blue(color)) < 40 ? 1 : 0;
    }
    return count;
  }

  @Test
  public void aServedStickerIsAddedMovedTimedRememberedAndDrawnInItsRangeOnly() throws Exception {
    File music = new File(RuntimeEnvironment.getApplication().getCacheDir(), "music.mp3");
    new FileOutputStream(music).close();
    // The music file is empty, so the player shadow is given a 10000 ms duration for its path.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music.getPath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
    Intent open = new Intent(RuntimeEnvironment.getApplication(), VideoDecorActivity.class).putExtra("KEY_FILE_PATH", music.getPath());
    ActivityController<VideoDecorActivity> controller = Robolectric.buildActivity(VideoDecorActivity.class, open).setup();
    VideoDecorActivity decor = controller.get();
    // With no sticker yet, the picker opens at once.
    Intent pick = shadowOf(decor).getNextStartedActivityForResult().intent;
    assertEquals(ActivitySticker.class.getName(), pick.getComponent().getClassName());

    ViewPager pager = openPicker(pick);
    // On the first pick the pager opens on the "Shapes" group.
    assertEquals("Shapes", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
    grid(pager).findViewHolderForAdapterPosition(0).itemView.performClick();
    settle();
    Activity picker = (Activity) pager.getContext();
    assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    Intent picked = shadowOf(picker).getResultIntent();
    // The result extra is the server URL plus the sticker's path, so the sticker is fetched from
    // the test server.
    assertEquals(serverUrl() + "stickers/shapes/1.png", picked.getStringExtra("KEY_DATA_RESULT"));

    shadowOf(decor).receiveResult(pick, Activity.RESULT_OK, picked);
    waitFor(() -> renderer.getStackPhotos().size() == 1);
    PhotoItem sticker = renderer.getStackPhotos().get(0);
    // The full duration is the content width converted to dp; a new sticker spans from 0 to this
    // value.
    float duration = renderer.pxToDp(renderer.getContentWidth());
    assertEquals(0, sticker.getStartTime(), 0);
    assertEquals(duration, sticker.getEndTime(), 0);
    assertEquals(0, sticker.getAngle(), 0);
    View decorView = decor.findViewById(R.id.preview_sticker);
    // The new sticker sits at the preview's horizontal centre, within 1 px.
    assertEquals(decorView.getWidth() / 2f, sticker.getCenterX(), 1);

    float x = sticker.getCenterX();
    float y = sticker.getCenterY();
    touch(decorView, MotionEvent.ACTION_DOWN, x, y);
    touch(decorView, MotionEvent.ACTION_MOVE, x + 30, y + 20);
    touch(decorView, MotionEvent.ACTION_UP, x + 30, y + 20);
    // Dragging from the sticker's centre moves it by the same 30 by 20 px.
    assertEquals(x + 30, sticker.getCenterX(), 1);
    assertEquals(y + 20, sticker.getCenterY(), 1);

    trim(decor.findViewById(R.id.recycler_view), true);
    float start = sticker.getStartTime();
    // The start must move to at least 1 and stay below the full duration.
    assertTrue(start >= 1 && start < duration);
    // The music follows the handle, in milliseconds.
    assertEquals((int) start * 1000, decor.player.getCurrentPosition());
    controller.pause();
    // Frame 0 lies before the trimmed start, so no sticker pixels may be found there.
    assertEquals(0, count(0, STICKER));
    // The middle of the sticker's range, converted back to px, must show the sticker.
    assertTrue(count(renderer.dpToPx((start + duration) / 2), STICKER) > 0);

    // The next pick opens the group used last, behind the recent tab that now holds the sticker.
    pick.putExtra("KEY_INDEX", picked.getIntExtra("KEY_INDEX", 0));
    pager = openPicker(pick);
    assertEquals("Shapes", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
    // Tabs are 60 dp tall; a tap on the recent tab turns the pager, and a bar marks that tab.
    ViewGroup tabs = (ViewGroup) ((ViewGroup) ((Activity) pager.getContext()).findViewById(R.id.tab_indicator)).getChildAt(0);
    assertEquals(60, tabs.getChildAt(0).getHeight());
    tabs.getChildAt(0).performClick();
    settle();
    assertEquals(0, pager.getCurrentItem());
    Bitmap strip = Bitmap.createBitmap(tabs.getWidth(), tabs.getHeight(), Bitmap.Config.ARGB_8888);
    tabs.draw(new Canvas(strip));
    // The tab strip's bottom row must show the marker colour under the first tab; at one and a
    // half tab widths, under the second tab, it must not.
    assertEquals(0xFFE91E63, strip.getPixel(tabs.getChildAt(0).getWidth() / 2, tabs.getHeight() - 1));
    assertTrue(strip.getPixel(tabs.getChildAt(1).getWidth() * 3 / 2, tabs.getHeight() - 1) != 0xFFE91E63);
    StickerAdapter recent = (StickerAdapter) grid(pager).getAdapter();
    // The recent tab holds exactly the one sticker picked before.
    assertEquals(1, recent.getItemCount());
    assertEquals(picked.getStringExtra("KEY_DATA_RESULT"), recent.getItem(0).getFile());
  }

  @Test
  public void aStyledTextIsAddedWithItsAnimationAndDrawnInItsRangeOnly() throws Exception {
    // The "subtitles" extra makes the decor screen open the text editor instead of the sticker
    // picker.
    Intent open = new Intent(RuntimeEnvironment.getApplication(), VideoDecorActivity.class).putExtra("subtitles", true);
    ActivityController<VideoDecorActivity> controller = Robolectric.buildActivity(VideoDecorActivity.class, open).setup();
    VideoDecorActivity decor = controller.get();
    Intent write = shadowOf(decor).getNextStartedActivityForResult().intent;
    assertEquals(ActivityTextEditor.class.getName(), write.getComponent().getClassName());
    ActivityTextEditor editor = Robolectric.buildActivity(ActivityTextEditor.class, write).setup().get();
    TextView text = editor.findViewById(R.id.text_editor);

    tap(text);
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    ((EditText) dialog.findViewById(R.id.edit_text)).setText(" Hi ");
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    settle();
    // The entered " Hi " is shown trimmed, as "Hi".
    assertEquals("Hi", text.getText().toString());

    tap(editor.findViewById(R.id.text_size));
    ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 49, 49);
    assertEquals("61", ((TextView) editor.findViewById(R.id.text_size)).getText().toString());

    tap(editor.findViewById(R.id.text_color));
    // The colour picker is a dialog fragment, found by its tag; the hex field is set and confirmed
    // to give red.
    ColorPickerDialog picker = (ColorPickerDialog) editor.getSupportFragmentManager().findFragmentByTag("color-picker-dialog");
    EditText hex = picker.getDialog().findViewById(com.jaredrummler.android.colorpicker.R.id.cpv_hex);
    hex.requestFocus();
    hex.setText("FFFF0000");
    ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    settle();
    assertEquals(Color.RED, text.getCurrentTextColor());

    tap(editor.findViewById(R.id.text_font));
    Dialog fonts = ShadowDialog.getLatestDialog();
    // Waits for the font dialog's list to show two rows, then picks the second.
    waitFor(() -> find(fonts.getWindow().getDecorView(), RecyclerView.class) != null
        && find(fonts.getWindow().getDecorView(), RecyclerView.class).getChildCount() == 2);
    View fontRow = find(fonts.getWindow().getDecorView(), RecyclerView.class).getChildAt(1);
    fontRow.performClick();
    assertNotNull(text.getTypeface());
    // The text must use the very Typeface instance shown in the chosen row's preview.
    assertSame(((TextView) fontRow.findViewById(android.R.id.text2)).getTypeface(), text.getTypeface());

    // Done must return OK with "decor" set and leave one StackPhoto holding the text in the
    // renderer.
    shadowOf(editor).clickMenuItem(R.id.menu_action_done);
    assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
    Intent written = shadowOf(editor).getResultIntent();
    assertTrue(written.getBooleanExtra("decor", false));
    assertEquals(1, renderer.getPhotos().size());
    StackPhoto textPhoto = (StackPhoto) renderer.getPhotos().get(0);
    // The bitmap is the text's bounds plus 40 px, drawn at 61 sp.
    assertTrue(textPhoto.getBitmap().getHeight() - 40 > 0.6f * UnitConverter.spToPx(editor, 61));

    // Handing the result back to the decor screen places the text over the whole duration.
    shadowOf(decor).receiveResult(write, Activity.RESULT_OK, written);
    settle();
    float duration = renderer.pxToDp(renderer.getContentWidth());
    assertEquals(duration, textPhoto.getEndTime(), 0);
    assertEquals(0, textPhoto.getAngle(), 0);
    RecyclerView animations = decor.findViewById(R.id.recycler_view_anim);
    assertEquals(View.VISIBLE, animations.getVisibility());
    // The item at position 2 of the animation list sets the FLY draw state.
    animations.findViewHolderForAdapterPosition(2).itemView.performClick();
    assertEquals(DrawState.FLY, textPhoto.getDrawState());
    decor.findViewById(R.id.turn_button).performClick();
    settle();

    // The end handle is pulled a quarter of the track inwards, so the text stops before the full
    // duration.
    trim(decor.findViewById(R.id.recycler_view), false);
    float end = textPhoto.getEndTime();
    assertTrue(end > 0 && end < duration);
    controller.pause();
    // Red text must show halfway through its range and not at the last frame, which lies past the
    // new end.
    assertTrue(count(renderer.dpToPx(end / 2), Color.RED) > 0);
    assertEquals(0, count(renderer.getContentWidth(), Color.RED));

    // A quick tap on the selected text's delete corner removes it from the video and the list.
    View decorView = decor.findViewById(R.id.preview_sticker);
    // The top-left corner of the text's box, worked out from its centre and size, is where the tap
    // lands.
    float left = textPhoto.getCenterX() - textPhoto.getWidth() / 2;
    float top = textPhoto.getCenterY() - textPhoto.getHeight() / 2;
    touch(decorView, MotionEvent.ACTION_DOWN, left, top);
    touch(decorView, MotionEvent.ACTION_UP, left, top);
    settle();
    assertTrue(renderer.getPhotos().isEmpty());
    assertEquals(0, ((RecyclerView) decor.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
  }
}
