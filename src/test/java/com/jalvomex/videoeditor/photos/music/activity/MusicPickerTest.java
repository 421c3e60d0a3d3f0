/*
 * Seeds the media store with one audio row, starts the music picker and waits for its list to
 * fill. It then lays the list out so row 0 has a view, checks the row's name and taps it; the
 * dialog that opens must hold the seek view. Glide is torn down after each test.
 */
package com.jalvomex.videoeditor.photos.music.activity;

import static androidx.appsupport.mediapicker.TestMedia.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.appsupport.mediapicker.TestMedia;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalvomex.videoeditor.photos.music.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/**
 * The music picker lists the songs of the media store; a tapped song opens the trim dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPickerTest {

    @After
    public void tearDown() {
        // Clears Glide's shared instance so the next test starts with a fresh one.
        Glide.tearDown();
    }

    @Test
    public void aListedSongOpensTheTrimDialog() throws Exception {
        TestMedia.setUp();
        TestMedia.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music", "song.mp3", 1);
        MusicPickerActivity picker = Robolectric.buildActivity(MusicPickerActivity.class).setup().get();
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        // The adapter may not be set yet when the wait begins; the null check guards the count
        // call.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // A RecyclerView binds no rows until it is measured and laid out; a 1080 by 2000 box has
        // room for the single row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("song.mp3", ((android.widget.TextView) row.findViewById(R.id.text_name)).getText().toString());
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog trim = ShadowDialog.getLatestDialog();
        assertNotNull(trim.findViewById(R.id.audio_seek));
    }
}
