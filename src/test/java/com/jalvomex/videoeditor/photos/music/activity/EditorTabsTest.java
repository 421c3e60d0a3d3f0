/*
 * Drives the slideshow editor, JalvoMexActivity, through its tool panels in Robolectric, starting
 * from three solid-blue photos each time. The helpers open the editor and wait on the shared
 * PhotoRenderer singleton to list the photos, then find and tap rows of the RecyclerView in the
 * current panel. They give the shadow media retriever and player the real lengths of files that
 * ffmpeg writes, and wait for the editor's audio mixes to appear. One test renders frames and
 * checks each pixel against the filter, theme and effect images the editor wrote. The others
 * follow songs and photos through the picker activities and back into the editor by request
 * intents and results.
 */
package com.jalvomex.videoeditor.photos.music.activity;

import static androidx.appsupport.mediapicker.TestMedia.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appsupport.mediapicker.TestMedia;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalvomex.videoeditor.photos.music.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import unnamed.AlbumItem;
import unnamed.AppLimits;
import unnamed.Config;
import unnamed.FileUtils;
import unnamed.ItemAdapter;
import unnamed.PhotoRenderer;
import unnamed.PreferenceKeys;
import unnamed.TestDataServer;

/**
 * The editor's tabs on three photos: the server's filter, theme and effect drawn over the frames,
 * songs picked, mixed to the slideshow's length and removed, the splash's music closed for them, photos added up to the limit, the
 * edit button kept behind the licence check, and the sticker and text screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTabsTest {
    /**
     * PHOTO is the fill of every photo open() writes and the base colour expected under the
     * filter; SIZE is the side of the square frames rendered, and each layer image is scaled to
     * match it.
     */
    private static final int PHOTO = Color.BLUE, SIZE = 160;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The renderer is a process-wide instance, so its photo list carries the state of the editor
     * opened last.
     */
    private final PhotoRenderer renderer = PhotoRenderer.getInstance();

    @After
    public void tearDown() {
        // Clears Glide's global state so image loads from one test do not reach the next.
        Glide.tearDown();
    }

    /**
     * Writes three 60x40 PNGs in a new temp folder, passes their paths under "KEY_DATA_RESULT",
     * runs the activity through setup, and returns only once the renderer lists all three, so
     * callers can count on the photos being loaded.
     */
    private JalvoMexActivity open() throws Exception {
        ArrayList<String> photos = new ArrayList<>();
        File folder = tmp.newFolder();
        for (int i = 0; i < 3; i++) {
            photos.add(TestMedia.writePng(new File(folder, i + ".png"), 60, 40, PHOTO));
        }
        JalvoMexActivity editor = Robolectric.buildActivity(JalvoMexActivity.class,
                new Intent().putStringArrayListExtra("KEY_DATA_RESULT", photos)).setup().get();
        waitFor(() -> renderer.getPhotoPaths().size() == 3);
        return editor;
    }

    /**
     * A depth-first search that returns the first RecyclerView in pre-order, or null; for a view
     * that is not a ViewGroup the loop condition fails at once.
     */
    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The first list under view, once it shows count rows. */
    private static RecyclerView list(View view, int count) throws Exception {
        // find is run again on every poll because the panel's contents can be replaced; a child
        // count above zero means at least one row is laid out and can be fetched.
        waitFor(() -> find(view) != null && find(view).getAdapter() != null
                && find(view).getAdapter().getItemCount() == count && find(view).getChildCount() > 0);
        return find(view);
    }

    /**
     * In the photo panel this is one row per photo plus a final add tile, so three photos give 4
     * rows.
     */
    private static RecyclerView panel(JalvoMexActivity editor, int count) throws Exception {
        return list(editor.findViewById(R.id.navigation_view), count);
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling and then idling the main looper lets the holder at position bind; without
        // that, findViewHolderForAdapterPosition can return null.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(RecyclerView list, int position) {
        row(list, position).performClick();
        // Idling runs whatever the click handler posted before the test checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends one single-pointer event at (x, 10), with equal down and event times and no meta
     * state.
     */
    private static void touch(View view, int action, float x) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 10, 0));
    }

    /**
     * A down and an up at x = 1, for views that react to touch events rather than to performClick.
     */
    private static void press(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 1);
        touch(view, MotionEvent.ACTION_UP, 1);
    }

    /** Gives the media retriever and player the real length of the file at path (or of source). */
    private static String known(String path, String source) throws Exception {
        // TestMedia.duration gives seconds, so 1.07 s becomes 1070 ms; this is registered as the
        // retriever's duration and as the player's length for path. Passing a separate source lets
        // a path that does not exist yet borrow the length of another file.
        int ms = (int) (TestMedia.duration(source) * 1000);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
        return path;
    }

    /** A real song in the media store. */
    private static void song(String name, int seconds) throws Exception {
        // TestMedia.add enters the song in the media store and returns its path; ffmpeg then
        // overwrites that path (-y) with a sine tone of the given seconds.
        String path = TestMedia.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music", name, seconds);
        TestMedia.run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=duration=" + seconds, path);
        known(path, path);
    }

    /** Length of the editor's music mix, once ffmpeg wrote it. */
    private static double mixed(JalvoMexActivity editor, String name) throws Exception {
        File mixed = new File(FileUtils.getAudioDir(editor), name);
        // The editor mixes under a dialog, so the wait lasts until the file exists and the latest
        // dialog has closed.
        waitFor(() -> mixed.exists() && !ShadowDialog.getLatestDialog().isShowing());
        return TestMedia.duration(mixed.getPath());
    }

    /** The intent as another activity gets it on a device, its lists copied. */
    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        // The read position has to be reset to 0 before createFromParcel, or the read would start
        // at the end of the written data.
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(parcel);
    }

    private static void assertEditHidden(RecyclerView photos) {
        // The last row is the add tile, so only the photo rows are checked.
        for (int i = 0; i < photos.getAdapter().getItemCount() - 1; i++) {
            assertEquals(View.GONE, row(photos, i).findViewById(R.id.image_edit).getVisibility());
        }
    }

    private static Bitmap stretched(File file) {
        // Scaling each layer to SIZE x SIZE lines its pixels up with the rendered frame,
        // coordinate for coordinate.
        return Bitmap.createScaledBitmap(BitmapFactory.decodeFile(file.getPath()), SIZE, SIZE, true);
    }

    @Test(timeout = 120000)
    public void theServersFilterThemeAndEffectAreDrawnOverTheFramesWithTheEffectsMusic() throws Exception {
        // The server is stopped in the finally block whatever the test's outcome.
        HttpServer server = TestDataServer.start(org.robolectric.RuntimeEnvironment.getApplication());
        try {
            JalvoMexActivity editor = open();
            // The served licence has a quota (3) that nothing has used: the edit button stays hidden.
            assertEquals(3, ActivityMainMenu.fetchConfig(editor, true).getLicense().getLimit());
            // Four rows: three photos plus the add tile.
            assertEditHidden(panel(editor, 4));
            // filter.png and theme.png appear in this folder once the chosen item is applied.
            File images = FileUtils.getInternalDir(editor, ".image");
            // The drawable id picks the tool; each of these panels shows 3 rows.
            editor.onNavigationItemSelected(1, R.drawable.ic_photo_filter_48dp);
            tap(panel(editor, 3), 1);
            waitFor(() -> new File(images, "filter.png").exists() && !ShadowDialog.getLatestDialog().isShowing());
            editor.onNavigationItemSelected(1, R.drawable.ic_photo_theme_48dp);
            tap(panel(editor, 3), 2);
            waitFor(() -> new File(images, "theme.png").exists() && !ShadowDialog.getLatestDialog().isShowing());

            // The effect's music gets its length where it will be unzipped.
            File effect = new File(FileUtils.getInternalDir(editor, ".effect"), "snow"), served = tmp.newFile("music.mp3");
            // The clip is copied out of the served zip so that its length can be measured before
            // the editor unzips it into the effect folder.
            try (ZipFile zip = new ZipFile("stubs/server/data/effects/snow.zip")) {
                Files.copy(zip.getInputStream(zip.getEntry("snow/music.mp3")), served.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
            known(new File(effect, "music.mp3").getPath(), served.getPath());
            editor.onNavigationItemSelected(1, R.drawable.ic_video_effect_48dp);
            // Choosing an effect mixes its music, written as a1_tmp.mp3.
            tap(panel(editor, 3), 1);
            // Within one copy: ffmpeg's concat steps by the 1.07 s the served clip lists, which holds 1 s of sound.
            assertEquals(renderer.getContentWidth() / Config.density, mixed(editor, "a1_tmp.mp3"), 0.6);

            // Frames of one effect cycle: the filter (at its strength) over the photo, the theme and
            // the effect frame over it, each seen where it is the top layer.
            int frames = effect.list((dir, name) -> name.endsWith(".png")).length;
            // Progress runs 0–255, so 255 applies the filter fully (1.0) and 0 leaves the photo
            // unchanged.
            float strength = ((SeekBar) editor.findViewById(R.id.seek_bar_filter)).getProgress() / 255f;
            // Counts the checked pixels by their top layer: 0 for the filtered photo, 1 for the
            // theme, 2 for the effect frame.
            int[] shown = new int[3];
            // Starts one Config.density step into page 1 and covers exactly one cycle; with 10
            // frames, index 37 uses d8.png (37 % 10 + 1).
            for (int index = renderer.getPageOffset(1) + (int) Config.density, end = index + frames; index < end; index++) {
                Bitmap frame = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
                renderer.drawFrame(new Canvas(frame), index, SIZE, SIZE);
                Bitmap[] layers = {stretched(new File(images, "filter.png")), stretched(new File(images, "theme.png")),
                        stretched(new File(effect, "d" + (index % frames + 1) + ".png"))};
                for (int y = 0; y < SIZE; y++) {
                    for (int x = 0; x < SIZE; x++) {
                        // The base is PHOTO blended toward the filter pixel by strength: 1.0 gives
                        // the filter pixel outright and 0 gives PHOTO.
                        int expected = ColorUtils.blendARGB(PHOTO, layers[0].getPixel(x, y), strength), top = 0;
                        boolean clear = true;
                        // An opaque overlay replaces the expected colour, and the effect comes
                        // after the theme, so the effect wins where both are opaque.
                        for (int l = 1; l < 3; l++) {
                            int alpha = Color.alpha(layers[l].getPixel(x, y));
                            // A pixel with any partly transparent overlay is skipped, since its
                            // expected colour would need blending rather than a plain choice.
                            clear &= alpha == 0 || alpha == 255;
                            if (alpha == 255) {
                                expected = layers[l].getPixel(x, y);
                                top = l;
                            }
                        }
                        if (clear) {
                            int color = frame.getPixel(x, y);
                            // A tolerance of 40 out of 255 per channel absorbs scaling and
                            // filtering differences between the renderer and the scaled layers.
                            assertTrue(index + ": " + x + "," + y, Math.abs(Color.red(color) - Color.red(expected)) < 40
                                    && Math.abs(Color.green(color) - Color.green(expected)) < 40
                                    && Math.abs(Color.blue(color) - Color.blue(expected)) < 40);
                            shown[top]++;
                        }
                    }
                }
            }
            // Each layer must have been the top one somewhere, so the check has actually seen the
            // filter, the theme and the effect.
            for (int top = 0; top < 3; top++) {
                assertTrue("layer " + top, shown[top] > 0);
            }
        } finally {
            server.stop(0);
        }
    }

    @Test(timeout = 120000)
    public void songsFromTheMusicPickerAndChooseFileAreMixedToTheSlideshowsLengthAndRemoved() throws Exception {
        TestMedia.setUp();
        // A 10 s song for the music picker and a 6 s one for choose-file.
        song("picked.mp3", 10);
        song("chosen.mp3", 6);
        JalvoMexActivity editor = open();
        float length = renderer.getContentWidth() / Config.density;
        editor.onNavigationItemSelected(1, R.drawable.ic_play_music_48dp);
        // The add button reacts to touch, so it is pressed rather than clicked.
        View add = editor.findViewById(R.id.layout_add_music);
        press(add);
        // This request intent is reused later to deliver the picker's result to the editor.
        ShadowActivity.IntentForResult toPicker = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MusicPickerActivity.class.getName(), toPicker.intent.getComponent().getClassName());

        // The music picker trims the song to its middle half.
        MusicPickerActivity picker = Robolectric.buildActivity(MusicPickerActivity.class, toPicker.intent).setup().get();
        // Both songs are listed and their order is not assumed, so the row is found by its name.
        RecyclerView songs = list(picker.findViewById(R.id.recycler_view), 2);
        for (int i = 0; i < 2; i++) {
            View row = row(songs, i);
            if (((TextView) row.findViewById(R.id.text_name)).getText().toString().equals("picked.mp3")) row.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog trim = (AlertDialog) ShadowDialog.getLatestDialog();
        View range = trim.findViewById(R.id.audio_seek);
        // A 1000 px width makes the drags fractions: the thumbs go from 0 to 250 and from 1000 to
        // 750, 25% to 75% of the song, so the 10 s song keeps 5 s.
        range.layout(0, 0, 1000, 50);
        for (float[] drag : new float[][]{{0, 250}, {1000, 750}}) {
            touch(range, MotionEvent.ACTION_DOWN, drag[0]);
            touch(range, MotionEvent.ACTION_MOVE, drag[1]);
            touch(range, MotionEvent.ACTION_UP, drag[1]);
        }
        trim.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(picker::isFinishing);
        Intent fromPicker = shadowOf(picker).getResultIntent();
        String trimmed = fromPicker.getStringArrayListExtra("output").get(0);
        // The trimmed file's length is registered before the editor reads it.
        assertEquals(5, TestMedia.duration(known(trimmed, trimmed)), 0.2);
        shadowOf(editor).receiveResult(toPicker.intent, Activity.RESULT_OK, fromPicker);
        // The mix is cut or repeated to the slideshow's length, whatever the song's length.
        assertEquals(length, mixed(editor, "a3_tmp.mp3"), 0.2);

        // Choose-file cuts the other song; its answer comes back to the editor's music request.
        ChooseFileActivity choose = Robolectric.buildActivity(ChooseFileActivity.class).setup().get();
        // Choose-file is started on its own; its list sits under view_pager with one row per song,
        // and the first row opens the trim dialog tagged "dialog-trim".
        tap(list(choose.findViewById(R.id.view_pager), 2), 0);
        ((DialogFragment) choose.getSupportFragmentManager().findFragmentByTag("dialog-trim"))
                .getDialog().findViewById(R.id.action_trim).performClick();
        waitFor(choose::isFinishing);
        Intent fromChoose = shadowOf(choose).getResultIntent();
        String cut = fromChoose.getStringExtra("KEY_FILE_PATH");
        known(cut, cut);
        // Pressing add again makes the editor start a new request, and the choose-file result is
        // delivered against that request.
        press(add);
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK, fromChoose);
        assertEquals(length, mixed(editor, "a3_tmp.mp3"), 0.2);
        // The concat list holds one "file '<path>'" line per song with CRLF endings, in the order
        // the songs were added.
        assertEquals("file '" + trimmed + "'\r\nfile '" + cut + "'\r\n",
                new String(Files.readAllBytes(new File(editor.getCacheDir(), "a2-concat.txt").toPath())));

        // Removing one song mixes the other again; after the last the text screen gets no music.
        row(panel(editor, 2), 0).findViewById(R.id.image_close).performClick();
        assertEquals(length, mixed(editor, "a3_tmp.mp3"), 0.2);
        // A single row remains; closing it empties the music list.
        RecyclerView music = panel(editor, 1);
        row(music, 0).findViewById(R.id.image_close).performClick();
        assertEquals(0, music.getAdapter().getItemCount());
        // Opening the text tool starts VideoDecorActivity for a result, and its intent shows
        // whether music is passed.
        editor.onNavigationItemSelected(1, R.drawable.ic_text_editor_48dp);
        Intent text = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(VideoDecorActivity.class.getName(), text.getComponent().getClassName());
        assertTrue(text.getBooleanExtra("subtitles", false));
        assertNull(text.getStringExtra("KEY_FILE_PATH"));
    }

    /**
     * A song picked while the splash's music plays becomes the music once that is closed, in the
     * player and in the save; with no song listed, closing it leaves no music.
     */
    @Test(timeout = 120000)
    public void closingTheDefaultMusicMixesTheListedSongsAndWithNoneLeavesNoMusic() throws Exception {
        TestMedia.setUp();
        Application app = RuntimeEnvironment.getApplication();
        // Puts the asset music where the splash keeps its cached audio and registers its length,
        // as the editor uses it as the default music.
        File music = SplashActivity.getCacheAudioFile(app);
        Files.copy(app.getAssets().open("music.mp3"), music.toPath(), StandardCopyOption.REPLACE_EXISTING);
        known(music.getPath(), music.getPath());
        String song = new File(tmp.getRoot(), "song.mp3").getPath();
        // A 2 s 440 Hz tone, which the frequency check later tells apart from the splash's music.
        TestMedia.run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=2", song);
        known(song, song);
        // Any source without registered info reports 60 s to the player; the create listener keeps
        // the latest player's shadow, in an array so the lambda can assign it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = shadow);

        // Runs once without a listed song and once with one, each time in a newly opened editor.
        for (boolean listed : new boolean[]{false, true}) {
            JalvoMexActivity editor = open();
            editor.onNavigationItemSelected(1, R.drawable.ic_play_music_48dp);
            View theme = editor.findViewById(R.id.layout_theme_sound);
            // The theme-sound row being visible means the splash's music is set; waiting for the
            // dialog to close lets its mix finish.
            waitFor(() -> theme.getVisibility() == View.VISIBLE && !ShadowDialog.getLatestDialog().isShowing());
            // a3_tmp.mp3 is the mix expected once the splash's music is closed.
            File mix = new File(FileUtils.getAudioDir(editor), "a3_tmp.mp3");
            if (listed) {
                // The mix written when the editor opened is a1_tmp.mp3; its length is registered
                // for the remix that adding a song starts.
                File splashMix = new File(mix.getParent(), "a1_tmp.mp3");
                known(splashMix.getPath(), splashMix.getPath());
                press(editor.findViewById(R.id.layout_add_music));
                shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                        new Intent().putStringArrayListExtra("output", new ArrayList<>(List.of(song))));
                // The splash's music keeps playing, mixed again, while it is set.
                mixed(editor, "a2_tmp.mp3");
                // While the splash's music is set, the listed song is not mixed into a3, and the
                // theme row stays.
                assertTrue(!mix.exists() && theme.getVisibility() == View.VISIBLE);
            }
            theme.findViewById(R.id.image_close).performClick();
            if (listed) {
                assertEquals(renderer.getContentWidth() / Config.density, mixed(editor, "a3_tmp.mp3"), 0.2);
                // A frequency near 440 Hz shows the mix is the picked song, not the splash's
                // music.
                assertEquals(440, CutVideoTest.frequency(mix.getPath()), 30);
                waitFor(() -> DataSource.toDataSource(mix.getPath()).equals(player[0].getDataSource())
                        && player[0].getState() == ShadowMediaPlayer.State.STARTED);
            } else {
                // With no song, nothing is mixed: a3 never appears and the player is not left
                // started.
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue(!mix.exists() && player[0].getState() != ShadowMediaPlayer.State.STARTED);
            }
            // Saving opens a quality dialog; confirming it starts the next screen with the mix
            // path, or none.
            editor.findViewById(R.id.menu_action_save).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(listed ? mix.getPath() : null, shadowOf(editor).getNextStartedActivity().getStringExtra("KEY_FILE_PATH"));
        }
    }

    @Test(timeout = 60000)
    public void photosAreAddedUpToTheLimitInTheOrderChosenAndTheDefaultLicenceKeepsEditHidden() throws Exception {
        TestMedia.setUp();
        // maxPhotoCount is static, so the old value is kept and restored in the finally block for
        // later tests.
        int limit = AppLimits.maxPhotoCount;
        AppLimits.maxPhotoCount = 5;
        try {
            String[] album = new String[3];
            for (int i = 0; i < 3; i++) {
                // Three green 40x30 photos in an "Album" folder of the media store, different in
                // size and colour from the blue photos the editor already has.
                album[i] = TestMedia.writePng(new File(TestMedia.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "Album", i + ".png", i)), 40, 30, Color.GREEN);
            }
            JalvoMexActivity editor = open();
            // The expected list starts with the three photos open() loaded; the added ones are
            // appended later.
            ArrayList<String> expected = new ArrayList<>(renderer.getPhotoPaths());
            assertEditHidden(panel(editor, 4));
            // Row 3 is the add tile; the picker is asked for at most 2 photos, the limit of 5
            // minus the 3 shown.
            tap(panel(editor, 4), 3);
            ShadowActivity.IntentForResult toPicker = shadowOf(editor).getNextStartedActivityForResult();
            assertEquals(2, toPicker.intent.getIntExtra("KEY_MAX_IMAGE", 0));

            // In the picker two photos are chosen, the first taken out again and a third chosen; the
            // sort screen turns the two round.
            ActivityPickImage picker = Robolectric.buildActivity(ActivityPickImage.class, parcelled(toPicker.intent)).setup().get();
            // Two album rows are listed; tapping the first shows a grid of three photos.
            tap(list(picker.findViewById(R.id.recycler_view_album), 2), 0);
            RecyclerView grid = list(picker.findViewById(R.id.recycler_view_photo), 3);
            // The grid's order is not assumed, so each album photo is found by path; after
            // album[1] is chosen, the first selected row (album[0]) is removed, leaving album[1]
            // and album[2].
            for (String wanted : album) {
                for (int p = 0; p < 3; p++) {
                    if (((ItemAdapter<AlbumItem>) grid.getAdapter()).getItem(p).getPath().equals(wanted)) tap(grid, p);
                }
                if (wanted.equals(album[1])) {
                    row(picker.findViewById(R.id.recycler_view_selected), 0).findViewById(R.id.image_close).performClick();
                }
            }
            picker.findViewById(R.id.tv_button_pick).performClick();
            ShadowActivity.IntentForResult toSort = shadowOf(picker).getNextStartedActivityForResult();
            assertEquals(List.of(album[1], album[2]), toSort.intent.getStringArrayListExtra("KEY_FILE_PATH"));
            // The sort screen's answer reverses the two, so the editor should append album[2] and
            // then album[1].
            shadowOf(picker).receiveResult(toSort.intent, Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra("KEY_DATA_RESULT", new ArrayList<>(List.of(album[2], album[1]))));
            shadowOf(editor).receiveResult(toPicker.intent, Activity.RESULT_OK, parcelled(shadowOf(picker).getResultIntent()));
            waitFor(() -> renderer.getPhotoPaths().size() == 5);
            for (String added : new String[]{album[2], album[1]}) {
                // Added photos appear in the renderer as copies in the .image folder, named by
                // PreferenceKeys.forKey of the source path.
                expected.add(new File(FileUtils.getInternalDir(editor, ".image"), PreferenceKeys.forKey(added)).getPath());
            }
            assertEquals(expected, renderer.getPhotoPaths());

            // At the limit the add tile only says so; the photo tool keeps the edit button hidden.
            tap(panel(editor, 6), 5);
            assertEquals(editor.getString(R.string.toast_max_photo, 5), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(editor).getNextStartedActivityForResult());
            editor.onNavigationItemSelected(1, R.drawable.ic_photo_editor_48dp);
            assertEditHidden(panel(editor, 6));

            // The sticker tool opens VideoDecorActivity with KEY_TEMPLATE set.
            editor.onNavigationItemSelected(1, R.drawable.ic_tag_faces_black_48dp);
            Intent stickers = shadowOf(editor).getNextStartedActivityForResult().intent;
            assertEquals(VideoDecorActivity.class.getName(), stickers.getComponent().getClassName());
            assertTrue(stickers.getBooleanExtra("KEY_TEMPLATE", false));
        } finally {
            AppLimits.maxPhotoCount = limit;
        }
    }
}
