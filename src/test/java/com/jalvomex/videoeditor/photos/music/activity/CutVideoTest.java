package com.jalvomex.videoeditor.photos.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.widget.Spinner;

import com.jalvomex.videoeditor.photos.music.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Cut, slow motion and add music on a clip made with ffmpeg: Save writes the result with ffmpeg
 * and opens the share screen on it.
 */
@RunWith(RobolectricTestRunner.class)
public class CutVideoTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String make(String name, String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of("ffmpeg", "-v", "error", "-y"));
        cmd.addAll(List.of(args));
        String path = new File(tmp.getRoot(), name).getPath();
        cmd.add(path);
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
        return path;
    }

    private <T extends CutVideoActivity> T open(Class<T> type) throws Exception {
        String clip = make("clip.mp4", "-f", "lavfi", "-i", "testsrc=size=64x48:rate=10:duration=2",
                "-f", "lavfi", "-i", "sine=duration=2", "-pix_fmt", "yuv420p");
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ArrayList<String> picked = new ArrayList<>(List.of(clip));
        return Robolectric.buildActivity(type, new Intent().putStringArrayListExtra("output", picked)).setup().get();
    }

    /** Presses Save and waits for the share screen; returns the written file. */
    private static String save(Activity screen) throws Exception {
        screen.findViewById(R.id.button_save).performClick();
        long end = System.currentTimeMillis() + 20000;
        Intent share;
        while ((share = shadowOf(screen).getNextStartedActivity()) == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(ActivityShare.class.getName(), share.getComponent().getClassName());
        return share.getStringExtra("path");
    }

    /** The stream types in order and the duration, read back with ffprobe. */
    private static void assertMedia(String streams, double seconds, String file) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type:format=duration",
                "-of", "default=nw=1:nk=1", file).start();
        List<String> lines = new ArrayList<>();
        try (Scanner scanner = new Scanner(p.getInputStream())) {
            while (scanner.hasNextLine()) {
                lines.add(scanner.nextLine());
            }
        }
        assertEquals(streams, String.join(" ", lines.subList(0, lines.size() - 1)));
        assertEquals(seconds, Double.parseDouble(lines.get(lines.size() - 1)), 0.3);
    }

    @Test
    public void theChosenRangeIsCutOut() throws Exception {
        CutVideoActivity screen = open(CutVideoActivity.class);
        // The range bar reports a drag of its end handle.
        screen.onTrimEnd(0.5f, 1.5f, false);
        assertMedia("video audio", 1.0, save(screen));
    }

    @Test
    public void slowMotionStretchesTheRange() throws Exception {
        SlomotionActivity screen = open(SlomotionActivity.class);
        Spinner speed = screen.findViewById(R.id.spinner);
        speed.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertMedia("video", 4.0, save(screen));
    }

    @Test
    public void addedMusicGoesUnderTheVideo() throws Exception {
        AddMusicActivity screen = open(AddMusicActivity.class);
        screen.findViewById(R.id.button_save).performClick();
        // Without a song there is nothing to do yet.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        String song = make("song.mp3", "-f", "lavfi", "-i", "sine=duration=1");
        screen.findViewById(R.id.button_choose_music).performClick();
        Intent choose = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChooseFileActivity.class.getName(), choose.getComponent().getClassName());
        shadowOf(screen).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("KEY_FILE_PATH", song));
        assertMedia("video audio", 2.0, save(screen));
    }
}
