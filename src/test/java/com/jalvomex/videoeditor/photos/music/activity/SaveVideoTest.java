package com.jalvomex.videoeditor.photos.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import androidx.appsupport.mediapicker.TestMedia;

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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import unnamed.Config;
import unnamed.FadeTransition;
import unnamed.FileUtils;
import unnamed.PhotoRenderer;

/**
 * Saving: the progress screen starts the service, which renders every frame, mixes the music in
 * with ffmpeg and writes the MP4; the saved dialog then opens the share screen on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveVideoTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final float density = Config.density;
    private final float pageLength = Config.pageLength;

    @After
    public void restoreConfig() {
        Config.density = density;
        Config.pageLength = pageLength;
    }

    @Test
    public void theSlideshowIsSavedWithItsMusicAndShared() throws Exception {
        Config.density = 4;
        Config.pageLength = 1;
        PhotoRenderer renderer = PhotoRenderer.getInstance();
        renderer.reset();
        ArrayList<String> photos = new ArrayList<>();
        for (int color : new int[]{Color.RED, Color.BLUE}) {
            photos.add(TestMedia.writePng(tmp.newFile(color + ".png"), 40, 40, color));
        }
        renderer.addPhotos(photos);
        renderer.setEffects(FadeTransition.class);
        String song = new File(tmp.getRoot(), "song.mp3").getPath();
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=duration=5", song)
                .inheritIO().start().waitFor());

        SaveVideoActivity progress = Robolectric.buildActivity(SaveVideoActivity.class,
                new Intent().putExtra("KEY_FILE_PATH", song).putExtra("KEY_INDEX", 64)).setup().get();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(JalvoMexService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(JalvoMexService.class, start).create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 60000;
        while (!JalvoMexService.isFinished()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        String saved = JalvoMexService.getSavedVideoPath();
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type",
                "-of", "default=nw=1:nk=1", saved).start();
        List<String> streams = new ArrayList<>();
        try (Scanner scanner = new Scanner(probe.getInputStream())) {
            while (scanner.hasNextLine()) {
                streams.add(scanner.nextLine());
            }
        }
        assertEquals(List.of("video", "audio"), streams);

        Dialog savedDialog = ShadowDialog.getLatestDialog();
        savedDialog.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent share = shadowOf(progress).getNextStartedActivity();
        assertEquals(ActivityShare.class.getName(), share.getComponent().getClassName());
        assertEquals(saved, share.getStringExtra("path"));

        // A later render cancelled while its screen was stopped does not reopen the earlier video.
        ActivityController<SaveVideoActivity> again = Robolectric.buildActivity(SaveVideoActivity.class,
                new Intent().putExtra("KEY_FILE_PATH", song)).setup().pause().stop();
        Robolectric.buildService(JalvoMexService.class, new Intent().putExtra("action_id", 2)).create().startCommand(0, 2);
        again.start();
        assertNull(shadowOf(again.get()).getNextStartedActivity());
    }

    @Test
    public void aCancelledSaveStopsDrawingFrames() throws Exception {
        Config.density = 30;
        Config.pageLength = 60;
        PhotoRenderer renderer = PhotoRenderer.getInstance();
        renderer.reset();
        File photo = tmp.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        renderer.addPhotos(new ArrayList<>(List.of(photo.getPath(), photo.getPath())));
        renderer.setEffects(FadeTransition.class);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), JalvoMexService.class);
        ServiceController<JalvoMexService> service = Robolectric.buildService(JalvoMexService.class,
                start.putExtra("action_id", 1).putExtra("video_quality", 16)).create().startCommand(0, 1);
        File frames = new File(FileUtils.getInternalDir(RuntimeEnvironment.getApplication(), ".video"), "temp_video.mp4_frames");
        long end = System.currentTimeMillis() + 30000;
        while (frames.list() == null || frames.list().length == 0) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }

        service.withIntent(new Intent(start).putExtra("action_id", 2)).startCommand(0, 2);
        Thread.sleep(1000);
        int drawn = frames.list().length;
        Thread.sleep(1000);
        assertEquals(drawn, frames.list().length);
    }
}
