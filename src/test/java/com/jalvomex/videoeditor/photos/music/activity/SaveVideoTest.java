/*
 * Drives a real save through SaveVideoActivity and JalvoMexService under Robolectric, cancels it
 * through the action on its progress notification, and checks that nothing is written and the save
 * screen goes back to the main menu. The test thread polls the file system and the progress text
 * while frames appear without the main looper running, and it idles the main looper so posted work
 * reaches the views and the notification manager. A second round cancels during the music step,
 * reusing the first round's deadline and cancel intent.
 */
package com.jalvomex.videoeditor.photos.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;

import unnamed.Config;
import unnamed.FileUtils;
import unnamed.FolderNames;
import unnamed.PhotoRenderer;

/**
 * A save cancelled from its notification stops drawing frames, leaves no video and sends the save
 * screen back to the main menu. (The whole save, from the main menu to the share screen, is
 * EditorTest's first test.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveVideoTest {
    /**
     * Holds the two source PNGs and the generated song, and is deleted by JUnit after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Captured when the test instance is built, before the test body overwrites the static, so
     * restoreConfig can put it back for later tests.
     */
    private final float density = Config.density;

    @After
    public void restoreConfig() {
        Config.density = density;
    }

    @Test
    public void aSaveCancelledFromItsNotificationStopsAndLeavesNoVideo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhotoRenderer renderer = PhotoRenderer.getInstance();
        // The renderer comes from getInstance and is reset before photos are added, so state from
        // earlier use does not carry into this save.
        renderer.reset();
        Config.density = 30;
        ArrayList<String> photos = new ArrayList<>();
        for (int color : new int[]{Color.RED, Color.BLUE}) {
            // These are two solid 40x40 PNGs, one red and one blue, named after their colour value
            // so the file names differ.
            photos.add(TestMedia.writePng(tmp.newFile(color + ".png"), 40, 40, color));
        }
        renderer.addPhotos(photos);
        // With saving_video set, the activity starts the service. That started intent is fetched
        // next and handed to a JalvoMexService built by hand, because Robolectric does not run
        // started services by itself.
        SaveVideoActivity progress = Robolectric.buildActivity(SaveVideoActivity.class,
                new Intent().putExtra("KEY_INDEX", 64).putExtra("saving_video", true)).setup().get();
        ServiceController<JalvoMexService> service = Robolectric.buildService(JalvoMexService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Frames land in this folder under the internal .video directory, and its first file shows
        // that rendering has begun.
        File frames = new File(FileUtils.getInternalDir(app, ".video"), "temp_video.mp4_frames");
        // This single 60 s deadline covers both waits in the test, including the music-step wait
        // further down.
        long end = System.currentTimeMillis() + 60000;
        while (frames.list() == null || frames.list().length == 0) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        // Runs what was posted to the main thread, so the notification under id 1001 is in the
        // manager before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first action on that notification is expected to be the cancel button, and its label
        // is checked before its intent is replayed.
        Notification.Action cancel = shadowOf(manager).getNotification(1001).actions[0];
        assertEquals(progress.getString(R.string.dialog_button_cancel), cancel.title.toString());
        // The PendingIntent is not fired for real, so the intent saved inside it is fed back to
        // the same service as command 2.
        service.withIntent(shadowOf(cancel.actionIntent).getSavedIntent()).startCommand(0, 2);
        Thread.sleep(1000);
        // Counting the frames twice, one second apart, shows that drawing has stopped, because a
        // render that was still running would add files between the two reads.
        int drawn = frames.list().length;
        Thread.sleep(1000);
        assertEquals(drawn, frames.list().length);
        // Finishing and navigation are posted to the main thread, so it is idled before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(JalvoMexService.isFinished());
        assertNull(JalvoMexService.getSavedVideoPath());
        // The video output folder must hold no file at all, and a null saved path alone is not
        // enough.
        assertEquals(0, FileUtils.getOutputDir(app, FolderNames.VIDEO_OUTPUT).list().length);
        assertNull(shadowOf(manager).getNotification(1001));
        assertEquals(ActivityMainMenu.class.getName(), shadowOf(progress).getNextStartedActivity().getComponent().getClassName());
        assertTrue(progress.isFinishing());

        // Cancelled while the music is mixed in (the renderer keeps its photos), it saves nothing either.
        Config.density = 4;
        // The song is a 9 s sine tone made by the machine's ffmpeg. It is passed as KEY_FILE_PATH
        // so that this save has a sound-mixing step.
        String song = new File(tmp.getRoot(), "song.mp3").getPath();
        TestMedia.run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=duration=9", song);
        SaveVideoActivity again = Robolectric.buildActivity(SaveVideoActivity.class, new Intent()
                .putExtra("KEY_FILE_PATH", song).putExtra("KEY_INDEX", 64).putExtra("saving_video", true)).setup().get();
        // A fresh service instance is built for the new save, so its first command again uses
        // start id 1.
        service = Robolectric.buildService(JalvoMexService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        String mixing = again.getString(R.string.dialog_message_add_sound_to_video);
        // Polls until the progress label shows the add-sound message, idling on each pass so label
        // updates posted to the main thread get applied.
        while (!mixing.equals(again.textProgress.getText().toString())) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Reuses the cancel intent saved from the first round's notification rather than reading
        // the new one.
        service.withIntent(shadowOf(cancel.actionIntent).getSavedIntent()).startCommand(0, 2);
        // Gives the mixing two seconds to stop before the final checks.
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(JalvoMexService.isFinished());
        assertEquals(0, FileUtils.getOutputDir(app, FolderNames.VIDEO_OUTPUT).list().length);
        assertNull(shadowOf(manager).getNotification(1001));
    }
}
