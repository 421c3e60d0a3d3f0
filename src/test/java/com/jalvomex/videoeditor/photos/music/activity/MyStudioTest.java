package com.jalvomex.videoeditor.photos.music.activity;

import static androidx.appsupport.mediapicker.TestMedia.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvomex.videoeditor.photos.music.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.FileUtils;
import unnamed.FolderNames;

/**
 * My Studio lists the videos of the folder the save service writes, newest first, and plays,
 * shares and deletes them.
 */
@RunWith(RobolectricTestRunner.class)
public class MyStudioTest {

    private static File video(String name, long modified) throws Exception {
        File file = new File(FileUtils.getOutputDir(RuntimeEnvironment.getApplication(), FolderNames.VIDEO_OUTPUT), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        file.setLastModified(modified);
        return file;
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void savedVideosAreListedPlayedSharedAndDeleted() throws Exception {
        File older = video("Video_1.mp4", 1000000000000L);
        File newer = video("Video_2.mp4", 1100000000000L);
        ActivityMyVideo studio = Robolectric.buildActivity(ActivityMyVideo.class).setup().get();
        ViewGroup tab = (ViewGroup) ((ViewGroup) studio.findViewById(R.id.content_view)).getChildAt(0);
        waitFor(() -> tab.getChildAt(0) instanceof RecyclerView);
        RecyclerView list = (RecyclerView) tab.getChildAt(0);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(newer.getName(), ((TextView) row(list, 0).findViewById(R.id.text_name)).getText().toString());

        row(list, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent play = shadowOf(studio).getNextStartedActivity();
        assertEquals(ActivityShare.class.getName(), play.getComponent().getClassName());
        assertEquals(newer.getPath(), play.getStringExtra("path"));

        row(list, 0).findViewById(R.id.buttonShare).performClick();
        Intent share = shadowOf(studio).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        row(list, 1).findViewById(R.id.buttonDelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(older.exists());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void theListFollowsTheFolderWhenTheWindowRegainsFocus() throws Exception {
        ActivityMyVideo studio = Robolectric.buildActivity(ActivityMyVideo.class).setup().get();
        ViewGroup tab = (ViewGroup) ((ViewGroup) studio.findViewById(R.id.content_view)).getChildAt(0);
        waitFor(() -> tab.getChildAt(0) instanceof Button);
        File video = video("Video_1.mp4", 1000000000000L);
        tab.onWindowFocusChanged(true);
        waitFor(() -> tab.getChildAt(0) instanceof RecyclerView);
        RecyclerView list = (RecyclerView) tab.getChildAt(0);
        assertEquals(1, list.getAdapter().getItemCount());
        video.delete();
        tab.onWindowFocusChanged(true);
        waitFor(() -> list.getAdapter().getItemCount() == 0);
    }
}
