/*
 * Checks ActivityPhotoEditor's rotate and done buttons under Robolectric's native graphics mode,
 * so a real PNG is decoded and written again. The editor gets a two-entry path list and an index.
 * It must return the list with only that entry replaced by a new file that holds the rotated
 * image.
 */
package com.jalvomex.videoeditor.photos.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import androidx.appsupport.mediapicker.TestMedia;

import com.jalvomex.videoeditor.photos.music.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The editor's photo edit turns the chosen photo into a new file and hands back the list with that
 * entry replaced, as the editor's loadEditedImages reads it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorTest {

    @Test
    public void aTurnedPhotoComesBackAsANewFileInItsPlace() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "wide.png");
        // A 40 by 20 image, so a quarter turn shows as swapped sides.
        TestMedia.writePng(photo, 40, 20, Color.RED);
        ArrayList<String> paths = new ArrayList<>(List.of("first.jpg", photo.getPath()));
        // Index 1 picks the PNG; "first.jpg" names no written file and only has to come back
        // unchanged.
        Intent intent = new Intent().putExtra("KEY_INDEX", 1).putExtra("KEY_TEMPLATE", paths);
        ActivityPhotoEditor editor = Robolectric.buildActivity(ActivityPhotoEditor.class, intent).setup().get();

        editor.findViewById(R.id.button_rotate).performClick();
        editor.findViewById(R.id.button_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        ArrayList<String> result = shadowOf(editor).getResultIntent().getStringArrayListExtra("KEY_DATA_RESULT");
        assertEquals(2, result.size());
        assertEquals("first.jpg", result.get(0));
        // The edited photo is saved under a new path, not over the original.
        assertNotEquals(photo.getPath(), result.get(1));
        Bitmap turned = BitmapFactory.decodeFile(result.get(1));
        // 20 by 40 after one press shows a single quarter turn.
        assertEquals(20, turned.getWidth());
        assertEquals(40, turned.getHeight());
    }
}
