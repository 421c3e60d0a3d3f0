/*
 * Runs the three editing screens end to end on real clips made by ffmpeg in a temporary folder,
 * and checks each saved result with ffprobe and a tone measure. open goes from a main-menu tile
 * through the picker's browse option to the screen. On the way it gives the metadata retriever
 * shadow a 2000 ms duration, because Robolectric decodes no media. save presses Save, waits up to
 * 20 s for the share screen and checks that the file lands in the video output folder. The ffmpeg
 * and ffprobe commands are run through TestMedia.run.
 */
package com.jalvomex.videoeditor.photos.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import androidx.appsupport.mediapicker.TestMedia;

import com.bumptech.glide.Glide;
import com.jalvomex.videoeditor.photos.music.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.FileUtils;
import unnamed.FolderNames;

/**
 * Cut, slow motion and add music on clips made with ffmpeg (one with sound, one without), each
 * screen opened from its main-menu tile through the video picker: Save writes the result with
 * ffmpeg into the videos folder and opens the share screen on it; a failing command is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class CutVideoTest {
    /**
     * A fresh folder for each test, deleted afterwards, holds the generated clips and songs.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        TestMedia.setUp();
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    private String make(String name, String... args) throws Exception {
        // "-v error" keeps output down to errors and "-y" overwrites; the output path goes last,
        // after the caller's arguments, as ffmpeg expects.
        List<String> cmd = new ArrayList<>(List.of("ffmpeg", "-v", "error", "-y"));
        cmd.addAll(List.of(args));
        String path = new File(tmp.getRoot(), name).getPath();
        cmd.add(path);
        TestMedia.run(cmd.toArray(new String[0]));
        return path;
    }

    /** A 2 s clip; with sound, its audio track is made known to the media extractor (Robolectric reads no file). */
    private String clip(String name, boolean sound) throws Exception {
        // A 64 by 48 test pattern at 25 frames a second for 2 s, which is 50 frames.
        String video = "testsrc=size=64x48:rate=25:duration=2";
        // With sound, a 2 s sine from lavfi is added as a second input; both variants use the
        // yuv420p pixel format.
        String clip = sound ? make(name, "-f", "lavfi", "-i", video, "-f", "lavfi", "-i", "sine=duration=2", "-pix_fmt", "yuv420p")
                : make(name, "-f", "lavfi", "-i", video, "-pix_fmt", "yuv420p");
        if (sound) {
            // Registers one mono 44.1 kHz AAC track with an empty payload for the clip's path, so
            // the screen finds an audio track in the clip.
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip), MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1), new byte[0]);
        }
        return clip;
    }

    /** Touches the tile in the main menu, and the picker's browse option hands back the clip. */
    private <T extends CutVideoActivity> T open(int tile, Class<T> type, String clip) {
        // 2000 ms matches the 2 s clips made by clip.
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ActivityMainMenu menu = Robolectric.buildActivity(ActivityMainMenu.class).setup().get();
        View view = menu.findViewById(tile);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(menu).getNextStartedActivity();
        CustomMediaPickerActivity picker = Robolectric.buildActivity(CustomMediaPickerActivity.class, pick).setup().get();
        // Browse starts an outside chooser; receiveResult answers that request with a file URI of
        // the clip, as a person choosing the file would.
        picker.findViewById(R.id.mp_browse).performClick();
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(clip))));
        shadowOf(Looper.getMainLooper()).idle();
        // The picker then starts the target screen, and the class check confirms the tile led to
        // the expected screen.
        Intent picked = shadowOf(picker).getNextStartedActivity();
        assertEquals(type.getName(), picked.getComponent().getClassName());
        return Robolectric.buildActivity(type, picked).setup().get();
    }

    /** Presses Save and waits for the share screen; returns the written file. */
    private static String save(Activity screen) throws Exception {
        screen.findViewById(R.id.button_save).performClick();
        // Saving runs off the main thread. The loop polls every 10 ms and idles so the posted
        // completion can start the share screen, failing with "timed out" after 20 s.
        long end = System.currentTimeMillis() + 20000;
        Intent share;
        while ((share = shadowOf(screen).getNextStartedActivity()) == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(ActivityShare.class.getName(), share.getComponent().getClassName());
        String path = share.getStringExtra("path");
        // The written file's parent folder must be the video output folder.
        assertEquals(FileUtils.getOutputDir(screen, FolderNames.VIDEO_OUTPUT), new File(path).getParentFile());
        return path;
    }

    /** Each stream's type and duration, read back with ffprobe, e.g. "video 1.0 audio 1.0". */
    private static void assertMedia(String streams, String file) throws Exception {
        // The expected string alternates stream type and duration, so "video 1.0 audio 1.0" splits
        // into four items for two streams.
        String[] expected = streams.split(" ");
        // "nw=1:nk=1" prints bare values one per line, codec_type then duration for each stream,
        // so the lines line up with the split items.
        List<String> lines = new String(TestMedia.run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,duration",
                "-of", "default=nw=1:nk=1", file)).lines().collect(Collectors.toList());
        assertEquals(streams, expected.length, lines.size());
        // Steps by 2, reading a type at i and its duration at i + 1.
        for (int i = 0; i < expected.length; i += 2) {
            assertEquals(expected[i], lines.get(i));
            // Frames (25 a second) and audio packets round the length a little.
            assertEquals(Double.parseDouble(expected[i + 1]), Double.parseDouble(lines.get(i + 1)), 0.12);
        }
    }

    /** The tone of the audio in Hz, from the rising zero crossings of half a second of it. */
    static int frequency(String file) throws Exception {
        // Decodes 0.5 s of audio starting at 0.2 s, as mono 8 kHz signed 16-bit little-endian
        // samples, about 4000 of them.
        ShortBuffer pcm = ByteBuffer.wrap(TestMedia.run("ffmpeg", "-v", "error", "-ss", "0.2", "-i", file, "-t", "0.5", "-ac", "1",
                "-ar", "8000", "-f", "s16le", "-")).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        int rises = 0;
        for (int i = 1; i < pcm.limit(); i++) {
            // A move from a negative sample to a non-negative one is one rising zero crossing, one
            // per cycle of a pure tone.
            if (pcm.get(i - 1) < 0 && pcm.get(i) >= 0) {
                rises++;
            }
        }
        // Half a second of audio gives half the cycles of a full second, so doubling gives Hz; a
        // 1000 Hz tone gives about 500 rises, so 1000.
        return rises * 2;
    }

    private static void drag(View bar, float from, float to) {
        long now = SystemClock.uptimeMillis();
        // Half the bar's height keeps each event on the bar vertically.
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, to, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, to, y, 0));
    }

    @Test
    public void theChosenRangeIsCutOut() throws Exception {
        CutVideoActivity screen = open(R.id.ll_cut_video, CutVideoActivity.class, clip("clip.mp4", true));
        // The range bar's handles are dragged in from both ends: from 0.28 s to 1.42 s.
        CutVideoActivity.RangeBar bar = screen.videoSeekBar;
        int width = bar.getWidth();
        // The start handle moves from 2 px inside the left edge to one eighth of the width.
        drag(bar, 2, width / 8);
        // The end handle moves from 2 px inside the right edge to three quarters of the width.
        drag(bar, width - 2, width * 3 / 4);
        float length = bar.getDurationEnd() - bar.getDurationStart();
        // The range must come out at 1.14 s, give or take 0.05.
        assertEquals(1.14, length, 0.05);
        // The bar's own range is the expected duration of both streams, each checked within 0.12
        // s.
        assertMedia("video " + length + " audio " + length, save(screen));
    }

    @Test
    public void slowMotionScalesTheRangeAndItsSound() throws Exception {
        SlomotionActivity slow = open(R.id.ll_slow_motion, SlomotionActivity.class, clip("clip.mp4", true));
        ((Spinner) slow.findViewById(R.id.spinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertMedia("video 4.0 audio 4.0", save(slow));
        // The second clip has no sound, so its saved file is expected to hold one video stream
        // only.
        SlomotionActivity fast = open(R.id.ll_slow_motion, SlomotionActivity.class, clip("silent.mp4", false));
        ((Spinner) fast.findViewById(R.id.spinner)).setSelection(6);
        shadowOf(Looper.getMainLooper()).idle();
        assertMedia("video 1.0", save(fast));
    }

    @Test
    public void theChosenSongBecomesTheSound() throws Exception {
        AddMusicActivity screen = open(R.id.ll_add_music, AddMusicActivity.class, clip("silent.mp4", false));
        screen.findViewById(R.id.button_save).performClick();
        // Without a song there is nothing to do yet.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        // A 1 s, 1000 Hz sine saved as the song.
        String song = make("song.mp3", "-f", "lavfi", "-i", "sine=frequency=1000:duration=1");
        screen.findViewById(R.id.button_choose_music).performClick();
        Intent choose = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChooseFileActivity.class.getName(), choose.getComponent().getClassName());
        // The KEY_FILE_PATH extra carries the song's path, as the chooser screen would hand it
        // back.
        shadowOf(screen).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("KEY_FILE_PATH", song));
        String out = save(screen);
        // The output keeps the video's 2 s and has 2 s of audio, though the song is only 1 s long.
        assertMedia("video 2.0 audio 2.0", out);
        // The measured tone must be 1000 Hz within 30.
        assertEquals(1000, frequency(out), 30);
    }

    @Test
    public void aFailingCommandIsReportedAndTheScreenStaysUsable() throws Exception {
        // The clip is made with sound, so the extractor shadow knows of an audio track, and then
        // overwritten with text so that ffmpeg cannot read it.
        String corrupt = clip("corrupt.mp4", true);
        Files.write(new File(corrupt).toPath(), "not a video".getBytes());
        CutVideoActivity screen = open(R.id.ll_cut_video, CutVideoActivity.class, corrupt);
        // Save is pressed twice: the first failure leaves the screen ready to run again.
        for (int run = 1; run <= 2; run++) {
            screen.findViewById(R.id.button_save).performClick();
            // An effectively final copy of run for the lambda.
            int shown = run;
            // Each press must raise the toast count to the run number, one error toast for each
            // failed run.
            TestMedia.waitFor(() -> ShadowToast.shownToastCount() == shown);
            assertEquals(screen.getString(R.string.toast_error), ShadowToast.getTextOfLatestToast());
            // The progress view must be hidden again after the failure.
            assertEquals(View.GONE, screen.findViewById(R.id.progress_save).getVisibility());
        }
        assertFalse(screen.isFinishing());
        // No share screen may start after either failure.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }
}
