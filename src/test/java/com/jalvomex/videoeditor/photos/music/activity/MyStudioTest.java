/*
 * Runs two Robolectric tests of the My Studio screen on real clips that ffmpeg writes into the
 * video output folder from FileUtils. The first test also registers both clips in the media store.
 * It checks that the list shows them newest first with name, size, date and duration. It then
 * checks that a tap opens the player, that share sends a readable content URI, and that a
 * confirmed delete removes the file, the row and the media store entry. The second test checks the
 * retry button for an empty folder and a rescan whenever the window regains focus.
 */
package com.jalvomex.videoeditor.photos.music.activity;

import static androidx.appsupport.mediapicker.TestMedia.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appsupport.mediapicker.TestMedia;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvomex.videoeditor.photos.music.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.FileUtils;
import unnamed.FolderNames;

/**
 * My Studio lists the videos of the folder the save service writes, newest first, and plays,
 * shares and deletes them.
 */
@RunWith(RobolectricTestRunner.class)
public class MyStudioTest {

    /** A clip made with ffmpeg in the folder saving writes, its real duration told to the retriever. */
    private static File video(String name, int seconds, long modified) throws Exception {
        // The clip goes into the folder the screen lists, which is how the second test finds it
        // with no media store row.
        File file = new File(FileUtils.getOutputDir(RuntimeEnvironment.getApplication(), FolderNames.VIDEO_OUTPUT), name);
        // Generates a 64 by 48 test pattern clip at one frame per second, lasting the given
        // seconds; -y overwrites any file already there.
        TestMedia.run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                "testsrc=size=64x48:rate=1:duration=" + seconds, "-pix_fmt", "yuv420p", file.getPath());
        // Robolectric's retriever reads no real files, so the measured length is registered for
        // this path: seconds times 1000, rounded, so 65.0 becomes "65000".
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(Math.round(TestMedia.duration(file.getPath()) * 1000)));
        // The modified time decides the list order and the date each row shows.
        file.setLastModified(modified);
        return file;
    }

    /** The paths of the media store's video rows. */
    private static List<String> gallery() {
        List<String> paths = new ArrayList<>();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
            while (c.moveToNext()) paths.add(c.getString(0));
        }
        return paths;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView list, int position) {
        // Measured and laid out again on every call, so after a delete the rows are rebound before
        // a view holder is looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void savedVideosAreListedPlayedSharedAndDeleted() throws Exception {
        TestMedia.setUp();
        // Noon UTC: the same calendar day in any time zone within eleven hours.
        File older = video("Video_1.mp4", 65, 1099915200000L);
        // Newer is set exactly 86,400,000 ms, one day, after older.
        File newer = video("Video_2.mp4", 2, 1100001600000L);
        for (File file : new File[]{older, newer}) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, file.getPath());
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
        ActivityMyVideo studio = Robolectric.buildActivity(ActivityMyVideo.class).setup().get();
        // The first child of content_view is the tab; the tab's own first child is the list once
        // videos are found, or a retry button when none are.
        ViewGroup tab = (ViewGroup) ((ViewGroup) studio.findViewById(R.id.content_view)).getChildAt(0);
        waitFor(() -> tab.getChildAt(0) instanceof RecyclerView);
        RecyclerView list = (RecyclerView) tab.getChildAt(0);
        assertEquals(2, list.getAdapter().getItemCount());
        File[] order = {newer, older};
        // Dates read day first, since the two differ only in the first field; durations are
        // minutes and seconds, so 65 s shows as 01:05.
        String[] dates = {"09/11/2004", "08/11/2004"}, durations = {"00:02", "01:05"};
        for (int i = 0; i < 2; i++) {
            assertEquals(order[i].getName(), text(row(list, i), R.id.text_name));
            // Size is the byte count over 1024 with one decimal in US format, e.g. 2048 bytes
            // gives "2.0 KB", then " - " and the date.
            assertEquals(String.format(Locale.US, "%.1f KB", order[i].length() / 1024.0) + " - " + dates[i],
                    text(row(list, i), R.id.text_info));
            assertEquals(durations[i], text(row(list, i), R.id.text_duration));
        }

        row(list, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A tap on a row starts ActivityShare with the clip's file path in the "path" extra.
        Intent play = shadowOf(studio).getNextStartedActivity();
        assertEquals(ActivityShare.class.getName(), play.getComponent().getClassName());
        assertEquals(newer.getPath(), play.getStringExtra("path"));

        row(list, 0).findViewById(R.id.buttonShare).performClick();
        Intent share = shadowOf(studio).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream is a content URI, not a file path; reading it gives as many bytes as the file
        // holds, so it points at that clip.
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        try (InputStream in = studio.getContentResolver().openInputStream(stream)) {
            assertEquals(newer.length(), in.readAllBytes().length);
        }

        row(list, 1).findViewById(R.id.buttonDelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Delete asks first, and the file must still exist until the positive button is pressed.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(studio.getString(R.string.dialog_message_delete), text(ask.getWindow().getDecorView(), android.R.id.message));
        assertTrue(older.exists());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(older.exists());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(newer.getName(), text(row(list, 0), R.id.text_name));
        // The deleted clip's media store row is gone as well, leaving only the newer path.
        assertEquals(List.of(newer.getPath()), gallery());
    }

    @Test
    public void theListFollowsTheFolderWhenTheWindowRegainsFocus() throws Exception {
        ActivityMyVideo studio = Robolectric.buildActivity(ActivityMyVideo.class).setup().get();
        ViewGroup tab = (ViewGroup) ((ViewGroup) studio.findViewById(R.id.content_view)).getChildAt(0);
        waitFor(() -> tab.getChildAt(0) instanceof Button);
        assertEquals("Touch to retry", ((Button) tab.getChildAt(0)).getText().toString());
        File video = video("Video_1.mp4", 1, 1000000000000L);
        // Regaining window focus makes the tab scan the folder again and replace the retry button
        // with the list.
        tab.onWindowFocusChanged(true);
        waitFor(() -> tab.getChildAt(0) instanceof RecyclerView);
        RecyclerView list = (RecyclerView) tab.getChildAt(0);
        assertEquals(1, list.getAdapter().getItemCount());
        video.delete();
        tab.onWindowFocusChanged(true);
        // The wait reads the list captured earlier, so it passes only if that same list drops to
        // zero rows.
        waitFor(() -> list.getAdapter().getItemCount() == 0);
    }
}
