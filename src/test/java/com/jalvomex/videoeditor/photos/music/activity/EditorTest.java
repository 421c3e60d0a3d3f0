package com.jalvomex.videoeditor.photos.music.activity;

import static androidx.appsupport.mediapicker.TestMedia.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appsupport.mediapicker.TestMedia;

import com.bumptech.glide.Glide;
import com.jalvomex.videoeditor.photos.music.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import unnamed.Config;
import unnamed.PhotoRenderer;

/**
 * The editor opens on the picked photos, hands them to the renderer, switches its panels from the
 * tool strip (filter and theme included), changes the photo duration the renderer reads, and
 * sends the chosen quality and music to the save screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final float pageLength = Config.pageLength;

    @After
    public void tearDown() {
        Config.pageLength = pageLength;
        Glide.tearDown();
    }

    @Test
    public void theEditorShowsThePhotosSwitchesPanelsAndSaves() throws Exception {
        ArrayList<String> photos = new ArrayList<>();
        for (int color : new int[]{Color.RED, Color.GREEN}) {
            photos.add(TestMedia.writePng(tmp.newFile(color + ".png"), 40, 30, color));
        }
        JalvoMexActivity editor = Robolectric.buildActivity(JalvoMexActivity.class,
                new Intent().putStringArrayListExtra("KEY_DATA_RESULT", photos)).setup().get();
        PhotoRenderer renderer = PhotoRenderer.getInstance();
        waitFor(() -> renderer.getPhotoPaths() != null && renderer.getPhotoPaths().size() == 2);
        int length = renderer.getContentWidth();

        ViewGroup panel = editor.findViewById(R.id.navigation_view);
        editor.onRangeChanged(1, R.drawable.ic_photo_filter_48dp);
        assertTrue(panel.getChildAt(0) instanceof com.jalvomex.videoeditor.photos.music.widget.NavigationFilterView);
        ((SeekBar) editor.findViewById(R.id.seek_bar_filter)).setProgress(255);
        assertEquals("100%", ((TextView) editor.findViewById(R.id.text_filter)).getText().toString());
        editor.onRangeChanged(1, R.drawable.ic_photo_theme_48dp);
        assertTrue(panel.getChildAt(0) instanceof com.jalvomex.videoeditor.photos.music.widget.NavigationThemeView);

        // Duration: "3 seconds" is preselected, "4 seconds" makes every photo longer.
        editor.onRangeChanged(1, R.drawable.ic_stop_watch_48dp);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog duration = (AlertDialog) ShadowDialog.getLatestDialog();
        duration.getListView().performItemClick(null, 2, 2);
        duration.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4f, Config.pageLength, 0f);
        assertTrue(renderer.getContentWidth() > length);

        editor.findViewById(R.id.menu_action_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog quality = (AlertDialog) ShadowDialog.getLatestDialog();
        quality.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent save = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveVideoActivity.class.getName(), save.getComponent().getClassName());
        assertTrue(save.getBooleanExtra("saving_video", false));
        assertTrue(save.getIntExtra("KEY_INDEX", 0) > 0);
    }

    @Test(timeout = 30000)
    public void aPhotoThatFailsToDecodeKeepsItsPageAndASongOfUnknownLengthIsListedOnce() throws Exception {
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        File good = tmp.newFile("good.png"), broken = tmp.newFile("broken.png"), song = tmp.newFile("song.mp3");
        try (FileOutputStream out = new FileOutputStream(good)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Files.write(broken.toPath(), new byte[]{1, 2, 3});
        Files.write(song.toPath(), new byte[]{1, 2, 3});
        ArrayList<String> photos = new ArrayList<>(java.util.List.of(broken.getPath(), good.getPath()));
        JalvoMexActivity editor = Robolectric.buildActivity(JalvoMexActivity.class,
                new Intent().putStringArrayListExtra("KEY_DATA_RESULT", photos)).setup().get();
        PhotoRenderer renderer = PhotoRenderer.getInstance();
        waitFor(() -> renderer.getPhotoPaths() != null && !renderer.getPhotoPaths().isEmpty());
        assertEquals(2, renderer.getPhotoPaths().size());

        editor.onActivityResult(1001, JalvoMexActivity.RESULT_OK, new Intent().putExtra("KEY_FILE_PATH", song.getPath()));
        assertEquals("file '" + song.getPath() + "'\r\n",
                new String(Files.readAllBytes(new File(editor.getCacheDir(), "a2-concat.txt").toPath())));
    }
}
