/*
 * Runs a slideshow end to end in Robolectric: the main menu's tile, the picker's result, the
 * editor's playback, panels, transition and duration, and then the save screen starting the
 * service. The test follows with the output in the media store, the notification, and the share
 * screen sending the file. Output files are checked with ffprobe and ffmpeg through helpers that
 * read a stream value or the centre pixel of one frame. Config.pageLength is static and the
 * duration dialog changes it, so the value held at construction is restored after each test. A
 * second test feeds the editor an undecodable photo and an unreadable song.
 */
package com.jalvomex.videoeditor.photos.music.activity;

import static androidx.appsupport.mediapicker.TestMedia.waitFor;
import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appsupport.mediapicker.TestMedia;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalvomex.videoeditor.photos.music.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;

import unnamed.Config;
import unnamed.FileUtils;
import unnamed.FolderNames;
import unnamed.ItemUtils;
import unnamed.PhotoRenderer;

/**
 * Making a slideshow: from the main menu's tile to the editor, its preview, panels, transition and
 * duration, the save through the service into the videos folder, and the share screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Captured when the test instance is built, before any test can change it.
     */
    private final float pageLength = Config.pageLength;

    @After
    public void tearDown() {
        Config.pageLength = pageLength;
        Glide.tearDown();
    }

    /**
     * A down and an up at (1, 1), then an idle so that posted click work runs.
     */
    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String probe(String file, String stream, String entry) throws Exception {
        // -count_frames makes frame counts available, and "default=nw=1:nk=1" prints bare values
        // without section wrappers or keys, so the trimmed output parses as one number or string.
        return new String(TestMedia.run("ffprobe", "-v", "error", "-select_streams", stream, "-count_frames",
                "-show_entries", entry, "-of", "default=nw=1:nk=1", file)).trim();
    }

    /** Red, green and blue of the centre pixel of frame n of a square video of the given size. */
    private static int[] centre(String file, int n, int size) throws Exception {
        // Selects frame n (the comma is escaped for the filter parser) and writes that one frame
        // as raw rgb24 to stdout, 3 bytes per pixel.
        byte[] rgb = TestMedia.run("ffmpeg", "-v", "error", "-i", file, "-vf", "select=eq(n\\," + n + ")",
                "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
        // The centre pixel's offset: for size 100 that is (50 * 100 + 50) * 3 = 15150.
        int i = (size / 2 * size + size / 2) * 3;
        // Masking with 255 turns Java's signed bytes into 0–255 channel values.
        return new int[]{rgb[i] & 255, rgb[i + 1] & 255, rgb[i + 2] & 255};
    }

    /**
     * The whole job: the video-maker tile, the picker's result, the editor playing the photos with
     * the splash's music, a transition and a duration chosen, the save through the service, and
     * the share screen on the saved MP4.
     */
    @Test
    public void theEditorShowsThePhotosSwitchesPanelsAndSaves() throws Exception {
        TestMedia.setUp();
        Application app = RuntimeEnvironment.getApplication();
        File music = SplashActivity.getCacheAudioFile(app);
        Files.copy(app.getAssets().open("music.mp3"), music.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The splash's music is given a 3056 ms length for the retriever.
        ShadowMediaMetadataRetriever.addMetadata(music.getPath(), METADATA_KEY_DURATION, "3056");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // The create listener keeps the latest player's shadow so the test can read its state and
        // source.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = shadow);
        ArrayList<String> photos = new ArrayList<>();
        for (int color : new int[]{Color.RED, Color.BLUE}) {
            photos.add(TestMedia.writePng(tmp.newFile(color + ".png"), 40, 30, color));
        }
        ActivityMainMenu menu = Robolectric.buildActivity(ActivityMainMenu.class).setup().get();
        // The video-maker tile asks for photos; the picker's result then makes the menu start the
        // editor with the intent that is reused below.
        touch(menu.findViewById(R.id.card_video_maker));
        ShadowActivity.IntentForResult pick = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(ActivityPickImage.class.getName(), pick.intent.getComponent().getClassName());
        shadowOf(menu).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("KEY_DATA_RESULT", photos));
        Intent open = shadowOf(menu).getNextStartedActivity();
        assertEquals(JalvoMexActivity.class.getName(), open.getComponent().getClassName());

        // The editor prepares the photos, mixes the default music to the slideshow's whole seconds and plays.
        JalvoMexActivity editor = Robolectric.buildActivity(JalvoMexActivity.class, open).setup().get();
        PhotoRenderer renderer = PhotoRenderer.getInstance();
        File mixed = new File(FileUtils.getAudioDir(editor), "a1_tmp.mp3");
        waitFor(() -> player[0] != null && player[0].getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(2, renderer.getPhotoPaths().size());
        assertEquals(DataSource.toDataSource(mixed.getPath()), player[0].getDataSource());
        assertEquals(renderer.pxToDp(renderer.getContentWidth()), Double.parseDouble(probe(mixed.getPath(), "a:0", "format=duration")), 0.1);
        SeekBar seekBar = editor.findViewById(R.id.seekbar);
        // Advancing the clock by 2 s moves the playhead, the seek bar and the elapsed-time text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(editor.positionPx > 16);
        assertTrue(seekBar.getProgress() > 0);
        assertEquals("00:01", ((TextView) editor.findViewById(R.id.text_start)).getText().toString());

        ViewGroup panel = editor.findViewById(R.id.navigation_view);
        editor.onNavigationItemSelected(1, R.drawable.ic_photo_filter_48dp);
        assertTrue(panel.getChildAt(0) instanceof com.jalvomex.videoeditor.photos.music.widget.NavigationFilterView);
        ((SeekBar) editor.findViewById(R.id.seek_bar_filter)).setProgress(255);
        assertEquals("100%", ((TextView) editor.findViewById(R.id.text_filter)).getText().toString());
        editor.onNavigationItemSelected(1, R.drawable.ic_photo_theme_48dp);
        assertTrue(panel.getChildAt(0) instanceof com.jalvomex.videoeditor.photos.music.widget.NavigationThemeView);

        // The fade transition, then "2 seconds" a photo, which mixes the music again to the new length.
        editor.findViewById(R.drawable.ic_toys_black_24dp).performClick();
        RecyclerView transitions = panel.findViewById(R.id.recycler_view);
        transitions.measure(View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        transitions.layout(0, 0, 8000, 300);
        transitions.findViewHolderForAdapterPosition(6).itemView.performClick();
        ShadowMediaMetadataRetriever.addMetadata(mixed.getPath(), METADATA_KEY_DURATION, "5000");
        // The stopwatch opens the duration dialog; its first item is chosen and confirmed, which
        // remixes to a2_tmp.mp3 and sets pageLength to 2.
        editor.findViewById(R.drawable.ic_stop_watch_48dp).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog duration = (AlertDialog) ShadowDialog.getLatestDialog();
        duration.getListView().performItemClick(null, 0, 0);
        duration.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File remixed = new File(mixed.getParent(), "a2_tmp.mp3");
        waitFor(() -> DataSource.toDataSource(remixed.getPath()).equals(player[0].getDataSource())
                && player[0].getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(2f, Config.pageLength, 0f);
        // Each photo shows pageLength seconds (both ends drawn), the second fading in over the
        // first's last overlap seconds.
        int fps = (int) Config.density, frames = (int) ((2 * Config.pageLength - Config.overlap) * fps) + 1;
        // Frame ranges of the two pages; their midpoints and their overlap choose the frames
        // sampled below.
        int[] first = ItemUtils.getPageRange(0), second = ItemUtils.getPageRange(1);

        editor.findViewById(R.id.menu_action_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog quality = (AlertDialog) ShadowDialog.getLatestDialog();
        quality.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent save = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveVideoActivity.class.getName(), save.getComponent().getClassName());
        assertEquals(remixed.getPath(), save.getStringExtra("KEY_FILE_PATH"));
        // KEY_INDEX carries the output's side in pixels, used as the size passed to centre.
        int size = save.getIntExtra("KEY_INDEX", 0);
        assertTrue(size > 0);

        // The save screen starts the service, which renders, mixes in the music and reports back.
        SaveVideoActivity progress = Robolectric.buildActivity(SaveVideoActivity.class, save).setup().get();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(JalvoMexService.class.getName(), start.getComponent().getClassName());
        // The service is built and started by the test from the intent the save screen sent. The
        // loop polls isFinished every 20 ms with a 60 s cap, idling the main looper so progress
        // updates reach the screen.
        Robolectric.buildService(JalvoMexService.class, start).create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 60000;
        while (!JalvoMexService.isFinished()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle delivers whatever the service posted as it finished.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(progress.progressCustom.getProgress() > 0);
        assertEquals(progress.getString(R.string.dialog_message_add_sound_to_video), progress.textProgress.getText().toString());
        String saved = JalvoMexService.getSavedVideoPath();
        assertEquals(FileUtils.getOutputDir(app, FolderNames.VIDEO_OUTPUT), new File(saved).getParentFile());
        // The frame count, a rate of fps/1, and a duration of frames/fps confirm the page
        // arithmetic; the audio track must be as long as the video within 0.1 s.
        assertEquals(String.valueOf(frames), probe(saved, "v:0", "stream=nb_read_frames"));
        assertEquals(fps + "/1", probe(saved, "v:0", "stream=r_frame_rate"));
        double seconds = Double.parseDouble(probe(saved, "v:0", "stream=duration"));
        assertEquals(frames / (double) fps, seconds, 0.01);
        assertEquals(seconds, Double.parseDouble(probe(saved, "a:0", "stream=duration")), 0.1);
        // Samples pure red early in the second page's lead-in, the blend midway through the
        // overlap, and pure blue after the first page ends.
        int[] red = centre(saved, second[0] / 2, size), mix = centre(saved, (second[0] + first[1]) / 2, size),
                blue = centre(saved, (first[1] + second[1]) / 2, size);
        assertTrue(red[0] > 200 && red[2] < 50 && blue[2] > 200 && blue[0] < 50);
        // A channel between 80 and 180 on both red and blue means the fade is caught near its
        // middle.
        assertTrue(mix[0] > 80 && mix[0] < 180 && mix[2] > 80 && mix[2] < 180);
        try (Cursor row = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(saved, row.getString(0));
        }
        // 1001 is the id under which the finished notification is posted, titled with the file
        // name.
        Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1001);
        assertEquals(new File(saved).getName(), done.extras.getString(Notification.EXTRA_TITLE));

        // The saved dialog opens the share screen, which plays the video and sends it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent shareIntent = shadowOf(progress).getNextStartedActivity();
        assertEquals(saved, shareIntent.getStringExtra("path"));
        // Installing a package with that name lets the share screen target it.
        shadowOf(app.getPackageManager()).installPackage(new PackageInfo() {{ packageName = "com.whatsapp"; }});
        ActivityShare share = Robolectric.buildActivity(ActivityShare.class, shareIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowVideoView video = shadowOf((VideoView) share.findViewById(R.id.videoView));
        assertEquals(saved, video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // Each button starts an activity whose EXTRA_INTENT is the send intent. The second button
        // pins the package, and the file goes as a content URI whose size matches the saved file.
        for (int id : new int[]{R.id.ll_more, R.id.ll_whatsapp}) {
            touch(share.findViewById(id));
            Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(id == R.id.ll_more ? null : "com.whatsapp", send.getPackage());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content", stream.getScheme());
            assertEquals(new File(saved).length(), app.getContentResolver().openFileDescriptor(stream, "r").getStatSize());
        }

        // A later save cancelled while its screen was away does not reopen this video.
        ActivityController<SaveVideoActivity> again = Robolectric.buildActivity(SaveVideoActivity.class, save).setup().pause().stop();
        Robolectric.buildService(JalvoMexService.class, new Intent().putExtra("action_id", 2)).create().startCommand(0, 2);
        shadowOf(again.get()).clearNextStartedActivities();
        again.start();
        assertNull(shadowOf(again.get()).getNextStartedActivity());
    }

    @Test(timeout = 30000)
    public void aPhotoThatFailsToDecodeKeepsItsPageAndASongOfUnknownLengthIsListedOnce() throws Exception {
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        File good = tmp.newFile("good.png"), broken = tmp.newFile("broken.png"), song = tmp.newFile("song.mp3");
        try (FileOutputStream out = new FileOutputStream(good)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Three bytes that are neither a PNG nor audio.
        Files.write(broken.toPath(), new byte[]{1, 2, 3});
        Files.write(song.toPath(), new byte[]{1, 2, 3});
        // The broken photo comes first, so it takes page 0.
        ArrayList<String> photos = new ArrayList<>(java.util.List.of(broken.getPath(), good.getPath()));
        JalvoMexActivity editor = Robolectric.buildActivity(JalvoMexActivity.class,
                new Intent().putStringArrayListExtra("KEY_DATA_RESULT", photos)).setup().get();
        PhotoRenderer renderer = PhotoRenderer.getInstance();
        waitFor(() -> renderer.getPhotoPaths() != null && !renderer.getPhotoPaths().isEmpty());
        assertEquals(2, renderer.getPhotoPaths().size());

        // Delivers the unreadable song straight to onActivityResult with request code 1001; the
        // concat list must then name it exactly once.
        editor.onActivityResult(1001, JalvoMexActivity.RESULT_OK, new Intent().putExtra("KEY_FILE_PATH", song.getPath()));
        assertEquals("file '" + song.getPath() + "'\r\n",
                new String(Files.readAllBytes(new File(editor.getCacheDir(), "a2-concat.txt").toPath())));
    }
}
