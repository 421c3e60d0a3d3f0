/*
 * Robolectric tests that drive the media pickers end to end through the demo ExampleActivity.
 * Before each test, the in-memory TestMedia provider is registered with storage permissions
 * granted, and the demo screen is built. Each test inserts media rows and clicks a button. It
 * follows each started intent with next(), idling the main looper so posted work runs, and hands
 * results back by hand with receiveResult. Glide is torn down after each test.
 */
package androidx.appsupport.mediapicker.activity;

import static androidx.appsupport.mediapicker.TestMedia.add;
import static androidx.appsupport.mediapicker.TestMedia.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appsupport.mediapicker.TestMedia;
import androidx.appsupport.mediapicker.demo.ExampleActivity;
import androidx.appsupport.mediapicker.demo.MultiResultActivity;
import androidx.appsupport.mediapicker.demo.SingleResultActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalvomex.videoeditor.photos.music.R;
import com.jalvomex.videoeditor.photos.music.activity.CustomMediaPickerActivity;
import com.jalvomex.videoeditor.photos.music.activity.CustomOptionPickerActivity;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.MediaPickerAdapter;

@RunWith(RobolectricTestRunner.class)
public class MediaPickerActivityTest {

  /**
   * query and insert in TestMedia take the second path segment of these URIs as the table name, so
   * rows added to one table never show in another picker.
   */
  private static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
  private static final Uri VIDEOS = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
  private static final Uri AUDIO = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

  /**
   * Only the browser-restart test uses this, to make a storage directory of its own.
   */
  @Rule
  public TemporaryFolder temp = new TemporaryFolder();

  private ExampleActivity example;

  @Before
  public void setUp() {
    // This must run before the demo activity is built, so that the provider and permissions are
    // already in place when it starts pickers.
    TestMedia.setUp();
    example = Robolectric.buildActivity(ExampleActivity.class).setup().get();
  }

  @After
  public void tearDown() {
    // Glide's threads and caches outlive the test otherwise.
    Glide.tearDown();
  }

  /** Starts the activity that from started last, and waits until a picker has loaded. */
  private static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
    // getNextStartedActivity removes the intent from the queue, so each start must be consumed by
    // exactly one call.
    Intent intent = shadowOf(from).getNextStartedActivity();
    assertEquals(expected.getName(), intent.getComponent().getClassName());
    T activity = Robolectric.buildActivity(expected, intent).setup().get();
    if (activity instanceof MediaPickerActivity) {
      // Loading runs on other threads, so the wait ends on either outcome: the empty view is
      // shown, or at least one item has arrived.
      waitFor(() -> activity.findViewById(R.id.mp_empty).getVisibility() == View.VISIBLE
          || adapter(activity, R.id.mp_recycler_gridView).getItemCount() > 0);
    }
    return activity;
  }

  private static MediaPickerAdapter adapter(Activity activity, int listId) {
    return (MediaPickerAdapter) ((RecyclerView) activity.findViewById(listId)).getAdapter();
  }

  private static View row(Activity activity, int listId, int position) {
    RecyclerView list = activity.findViewById(listId);
    // Without measuring and laying out, the RecyclerView creates no holders, and
    // findViewHolderForAdapterPosition would return null. At 4000 pixels high, the few rows these
    // tests use are all laid out.
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1080, 4000);
    return list.findViewHolderForAdapterPosition(position).itemView;
  }

  private static void tap(Activity picker, int position) {
    row(picker, R.id.mp_recycler_gridView, position).performClick();
    // Idling runs the work that the click posted, so selection state and results are in place when
    // the caller asserts.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static List<String> logged(String tag) {
    List<String> messages = new ArrayList<>();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
    return messages;
  }

  @Test
  public void eachBuilderOpensItsPickerWithItsMedia() throws Exception {
    add(IMAGES, "Pictures", "a.jpg", 1);
    add(VIDEOS, "Movies", "b.mp4", 1);
    add(AUDIO, "Music", "c.mp3", 1);
    int[] buttons = {R.id.button1, R.id.button2, R.id.button3};
    String[] names = {"a.jpg", "b.mp4", "c.mp3"};
    // Each pass clicks the next builder button and takes the picker it started. That picker must
    // list only the one file of its own table.
    for (int i = 0; i < 3; i++) {
      example.findViewById(buttons[i]).performClick();
      MediaPickerActivity picker = next(example, MediaPickerActivity.class);
      MediaPickerAdapter adapter = adapter(picker, R.id.mp_recycler_gridView);
      assertEquals(1, adapter.getItemCount());
      assertEquals(names[i], adapter.getItem(0).getName());
    }
  }

  @Test
  public void withoutStoragePermissionTheBuilderAsksForItInstead() {
    // This revokes the read permission that TestMedia.setUp granted.
    shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    example.findViewById(R.id.button3).performClick();
    assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(example).getNextStartedActivity().getAction());
    // The permission request was the only start, because the queue is now empty and no picker was
    // launched.
    assertNull(shadowOf(example).getNextStartedActivity());
    assertEquals(9009, shadowOf(example).getLastRequestedPermission().requestCode);
  }

  @Test
  public void aSinglePickGoesBackToTheCaller() throws Exception {
    String old = add(IMAGES, "Old", "old.jpg", 1);
    add(IMAGES, "Pictures", "new.jpg", 2);
    example.findViewById(R.id.button1).performClick();
    MediaPickerActivity picker = next(example, MediaPickerActivity.class);
    assertEquals(View.GONE, picker.findViewById(R.id.mp_done).getVisibility());
    assertEquals(View.VISIBLE, picker.findViewById(R.id.mp_camera).getVisibility());
    // Albums: all, then each folder newest first.
    Spinner albums = picker.findViewById(R.id.mp_album_spinner);
    // old.jpg (modified 1) is older than new.jpg (modified 2). So index 0 is all, index 1 is
    // Pictures and index 2 is Old.
    assertEquals("Old", albums.getAdapter().getItem(2));
    albums.setSelection(2);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, adapter(picker, R.id.mp_recycler_gridView).getItemCount());

    // In single mode, one tap finishes the picker at once with that path in output. No done button
    // is needed.
    tap(picker, 0);
    assertTrue(picker.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    Intent result = shadowOf(picker).getResultIntent();
    assertEquals(Arrays.asList(old), result.getStringArrayListExtra("output"));
    // Robolectric does not deliver results between activities, so the request intent is taken back
    // and the result is handed over by hand.
    shadowOf(example).receiveResult(shadowOf(example).getNextStartedActivityForResult().intent,
        Activity.RESULT_OK, result);
    assertEquals(Arrays.asList(old), logged("ExampleActivity@jdoe"));
  }

  @Test
  public void theDemoShowsOnePickOnTheSingleScreenAndSeveralOnTheMultiScreen() throws Exception {
    // first has the newer time (2), so it is row 0 and second is row 1.
    String first = add(VIDEOS, "Movies", "first.mp4", 2);
    String second = add(VIDEOS, "Camera", "second.mp4", 1);
    example.findViewById(R.id.button2).performClick();
    MediaPickerActivity picker = next(example, MediaPickerActivity.class);

    tap(picker, 0);
    picker.findViewById(R.id.mp_done).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    SingleResultActivity single = next(picker, SingleResultActivity.class);
    assertEquals(Arrays.asList(first), logged("SingleResult@jdoe"));
    single.findViewById(R.id.button2).performClick();
    // The single screen's second button sets result code 2, and the picker stays open.
    assertEquals(2, shadowOf(single).getResultCode());
    assertFalse(picker.isFinishing());

    // Adding row 1 makes the selection first and then second. With two paths, done now starts the
    // multi screen instead of the single one.
    tap(picker, 1);
    picker.findViewById(R.id.mp_done).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // peek keeps the intent in the queue for next(), and keeps a copy to match the result with
    // receiveResult below.
    Intent started = shadowOf(picker).peekNextStartedActivity();
    MultiResultActivity multi = next(picker, MultiResultActivity.class);
    assertEquals(Arrays.asList(first, second), logged("MultiResult@jdoe"));

    // The multi screen hands back the list without its first path, and the picker passes it on.
    multi.findViewById(R.id.button1).performClick();
    shadowOf(picker).receiveResult(started, shadowOf(multi).getResultCode(), shadowOf(multi).getResultIntent());
    assertTrue(picker.isFinishing());
    assertEquals(Arrays.asList(second), shadowOf(picker).getResultIntent().getStringArrayListExtra("output"));
  }

  @Test
  public void multiSelectStartsFromTheSelectedItemsAndStopsAtTheMaximum() throws Exception {
    // Newest first gives rows a, b, c, and a starts out selected. Tapping b reaches the maximum of
    // 2, so tapping c is refused with a toast.
    String a = add(IMAGES, "Pictures", "a.jpg", 3);
    String b = add(IMAGES, "Pictures", "b.jpg", 2);
    add(IMAGES, "Pictures", "c.jpg", 1);
    new PickerLauncher.ImagePickerBuilder().setMaxCount(2).setShowMultiSelected(true)
        .setSelectedItems(new ArrayList<>(Arrays.asList(a))).startForResult(example, 7);
    MediaPickerActivity picker = next(example, MediaPickerActivity.class);

    tap(picker, 1);
    tap(picker, 2);
    assertEquals("You can pick at most 2 items", ShadowToast.getTextOfLatestToast());
    assertFalse(((android.widget.CheckBox) row(picker, R.id.mp_recycler_gridView, 2).findViewById(R.id.mp_check)).isChecked());
    picker.findViewById(R.id.mp_done).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // The output keeps the selection order: first the preselected a, then the tapped b.
    assertEquals(Arrays.asList(a, b), shadowOf(picker).getResultIntent().getStringArrayListExtra("output"));
  }

  @Test
  public void aFileChosenByBrowsingStartsTheTargetAndTheFinishingPickerEnds() throws Exception {
    String video = add(VIDEOS, "Movies", "clip.mp4", 1);
    // With setFinishActivity(true), the picker should end once it has started SingleResultActivity
    // with the chosen path.
    new PickerLauncher.VideoPickerBuilder().setMaxCount(1).setFinishActivity(true)
        .setActivityClass(CustomMediaPickerActivity.class).putClassExtra(CustomOptionPickerActivity.class)
        .start(example, SingleResultActivity.class);
    CustomMediaPickerActivity picker = next(example, CustomMediaPickerActivity.class);

    picker.findViewById(R.id.mp_browse).performClick();
    Intent browse = shadowOf(picker).peekNextStartedActivity();
    assertEquals(2, browse.getIntExtra("MEDIA_TYPES", 0));
    CustomOptionPickerActivity browser = next(picker, CustomOptionPickerActivity.class);
    waitFor(() -> adapter(browser, R.id.mp_recycler_listView).getItemCount() > 0);
    MediaPickerAdapter folders = adapter(browser, R.id.mp_recycler_listView);
    // The order of folders in the browser is not fixed here, so the test searches for Movies by
    // name.
    int movies = 0;
    while (!folders.getItem(movies).getName().equals("Movies")) movies++;
    row(browser, R.id.mp_recycler_listView, movies).performClick();
    // Inside a folder, row 0 is the parent entry "..", so the folder's only file is row 1.
    waitFor(() -> folders.getItemCount() == 2 && folders.getItem(1).getName().equals("clip.mp4"));
    assertEquals("..", ((TextView) row(browser, R.id.mp_recycler_listView, 0).findViewById(R.id.mp_name)).getText());
    row(browser, R.id.mp_recycler_listView, 1).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());

    // The browser's result is returned to the picker by hand. The picker then starts the target
    // with the path in output, and finishes.
    shadowOf(picker).receiveResult(browse, Activity.RESULT_OK, shadowOf(browser).getResultIntent());
    shadowOf(Looper.getMainLooper()).idle();
    Intent target = shadowOf(picker).getNextStartedActivity();
    assertEquals(SingleResultActivity.class.getName(), target.getComponent().getClassName());
    assertEquals(Arrays.asList(video), target.getStringArrayListExtra("output"));
    assertTrue(picker.isFinishing());
  }

  @Test
  public void theAudioPickerPlaysAPreviewThroughAudioPlayer() throws Exception {
    String song = add(AUDIO, "Music", "song.mp3", 2);
    String other = add(AUDIO, "Music", "other.mp3", 1);
    for (String path : new String[]{song, other}) {
      // Each path gets a media info of 5000 ms with no preparation delay, so the shadow player can
      // prepare it.
      ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
    }
    ShadowMediaPlayer[] created = new ShadowMediaPlayer[1];
    // The one-element array lets the lambda keep the shadow of the player that the picker creates.
    ShadowMediaPlayer.setCreateListener((player, shadow) -> created[0] = shadow);
    example.findViewById(R.id.button3).performClick();
    MediaPickerActivity picker = next(example, MediaPickerActivity.class);

    TextView play = row(picker, R.id.mp_recycler_gridView, 0).findViewById(R.id.mp_play);
    play.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(DataSource.toDataSource(song), created[0].getDataSource());
    assertEquals(ShadowMediaPlayer.State.STARTED, created[0].getState());
    assertEquals("Pause", play.getText().toString());
    play.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(ShadowMediaPlayer.State.PAUSED, created[0].getState());

    // The same player, reset, previews the next file; only its cell offers to pause.
    TextView playOther = row(picker, R.id.mp_recycler_gridView, 1).findViewById(R.id.mp_play);
    // The same shadow is checked again, so the second preview reuses the player rather than
    // creating another.
    playOther.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(DataSource.toDataSource(other), created[0].getDataSource());
    assertEquals(ShadowMediaPlayer.State.STARTED, created[0].getState());
    assertEquals("Pause", playOther.getText().toString());
    assertEquals("Play", play.getText().toString());
  }

  @Test
  public void aPreviewPausedWhileItPreparesStaysSilent() throws Exception {
    String song = add(AUDIO, "Music", "song.mp3", 1);
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(5000, 0));
    ShadowMediaPlayer[] created = new ShadowMediaPlayer[1];
    ShadowMediaPlayer.setCreateListener((player, shadow) -> created[0] = shadow);
    example.findViewById(R.id.button3).performClick();
    MediaPickerActivity picker = next(example, MediaPickerActivity.class);

    row(picker, R.id.mp_recycler_gridView, 0).findViewById(R.id.mp_play).performClick();
    // onPause runs before the looper is idled, while preparation is still pending. So when
    // preparation completes, the player must stay PREPARED and not start.
    picker.onPause();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(ShadowMediaPlayer.State.PREPARED, created[0].getState());
    TextView play = row(picker, R.id.mp_recycler_gridView, 0).findViewById(R.id.mp_play);
    assertEquals("Play", play.getText().toString());
  }

  @Test
  public void aRestartedBrowserShowsAtOnceTheListingItCached() throws Exception {
    // A relative storage path, on which getPath and getAbsolutePath differ.
    File storage = new File(temp.getRoot(), "storage");
    new File(storage, "Music").mkdirs();
    // Relativizing against the working directory gives a relative storage path, on which getPath
    // and getAbsolutePath differ.
    ShadowEnvironment.setExternalStorageDirectory(Paths.get("").toAbsolutePath().relativize(storage.toPath()));
    ActivityController<CustomOptionPickerActivity> browser = Robolectric.buildActivity(
        CustomOptionPickerActivity.class, new Intent().putExtra("MEDIA_TYPES", 3)).setup();
    MediaPickerAdapter rows = adapter(browser.get(), R.id.mp_recycler_listView);
    // Only Music exists at this point, so the listing has one row.
    waitFor(() -> rows.getItemCount() == 1);
    File shown = rows.getItem(0);

    new File(storage, "Movies").mkdirs();
    browser.pause().stop().restart().start().resume();
    // Right after the restart, the adapter still has one row even though Movies now exists. The
    // row is a new File object, not the one shown before.
    assertEquals(1, rows.getItemCount());
    assertNotSame(shown, rows.getItem(0));
  }

  @Test
  public void aPickerWithNothingToShowSaysSo() throws Exception {
    // No rows were added to the audio table, so the picker ends up showing its empty view.
    new PickerLauncher.AudioPickerBuilder().start(example, MultiResultActivity.class);
    MediaPickerActivity picker = next(example, MediaPickerActivity.class);
    TextView empty = picker.findViewById(R.id.mp_empty);
    assertEquals(View.VISIBLE, empty.getVisibility());
    assertEquals("Nothing to show here", empty.getText().toString());
  }

  /**
   * A subclass that only records what the AudioPickerActivity base passes to its hooks, so the
   * test can check them.
   */
  public static class MusicPicker extends AudioPickerActivity {
    ViewPager pager;
    String picked;

    @Override
    protected Intent createOptionPickerIntent() {
      return new Intent(this, CustomOptionPickerActivity.class).putExtra("MEDIA_TYPES", 3);
    }

    @Override
    protected void setupViewPager(ViewPager viewPager) {
      pager = viewPager;
    }

    @Override
    protected void onFilePicked(String filePath) {
      picked = filePath;
    }
  }

  @Test
  public void theAudioPickerBaseFillsItsPagerAndHandsOnABrowsedFile() {
    MusicPicker picker = Robolectric.buildActivity(MusicPicker.class).setup().get();
    // setup must have handed the layout's mp_view_pager to setupViewPager.
    assertEquals(picker.findViewById(R.id.mp_view_pager), picker.pager);
    picker.findViewById(R.id.mp_browse).performClick();
    Intent browse = shadowOf(picker).getNextStartedActivity();
    assertEquals(CustomOptionPickerActivity.class.getName(), browse.getComponent().getClassName());
    // The browsed file comes back as the result intent's data Uri. Its file path is what reaches
    // onFilePicked.
    shadowOf(picker).receiveResult(browse, Activity.RESULT_OK,
        new Intent().setData(Uri.fromFile(new File("/music/song.mp3"))));
    assertEquals("/music/song.mp3", picker.picked);
  }
}
