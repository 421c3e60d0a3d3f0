/*
 * Tests the photo picker and the sort screen against image rows inserted into the media provider.
 * The first test builds two folders and checks album order and the ad row. It picks three photos
 * under a limit of three and sees a fourth refused. It then carries the chosen paths to
 * ActivitySortPhoto, drags one photo there and feeds the sorted list back, so the picker returns
 * it. The other tests check that the progress bar hides when there are no photos and that both
 * screens keep their lists across recreation.
 */
package com.jalvomex.videoeditor.photos.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appsupport.mediapicker.TestMedia;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvomex.videoeditor.photos.music.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.AlbumItem;
import unnamed.ItemAdapter;

/**
 * The photo picker lists albums and photos of the media provider, keeps to its limit, and returns
 * the chosen photos in the order the sort screen gives them.
 */
@RunWith(RobolectricTestRunner.class)
public class PickImageTest {

    /** Writes an image file into folder and inserts its row into the media provider. */
    private static String addImage(File folder, String name, String mimeType) throws Exception {
        // Creates the folder; the picker shows each image's folder as its album.
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Every image is a 4 by 4 PNG whatever its name; the provider row carries the MIME
            // type given.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The picker hands this path back, so tests compare against it.
        return file.getPath();
    }

    private static void tap(RecyclerView list, int position) {
        // Needs the row laid out, since findViewHolderForAdapterPosition returns null for a row
        // with no view.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void picksPhotosUpToTheLimitAndReturnsThemInTheSortedOrder() throws Exception {
        TestMedia.setUp();
        File root = Environment.getExternalStorageDirectory();
        File camera = new File(root, "Camera");
        File trips = new File(root, "Trips");
        String a = addImage(camera, "a.jpg", "image/jpeg");
        String b = addImage(camera, "b.jpg", "image/jpeg");
        String c = addImage(camera, "c.png", "image/png");
        addImage(camera, "d.jpg", "image/jpeg");
        addImage(trips, "e.jpg", "image/jpeg");
        // Camera's folder gets the later time, and it is expected first.
        camera.setLastModified(2000000000000L);
        trips.setLastModified(1000000000000L);

        // At most three photos may be chosen.
        Activity picker = Robolectric.buildActivity(ActivityPickImage.class,
                new Intent().putExtra("KEY_MAX_IMAGE", 3)).setup().get();
        RecyclerView albums = picker.findViewById(R.id.recycler_view_album);
        TestMedia.waitFor(() -> albums.getAdapter().getItemCount() > 0);
        // Newest folder first, and the ad row after the first album (the check answers unpaid).
        ItemAdapter<AlbumItem> albumAdapter = (ItemAdapter<AlbumItem>) albums.getAdapter();
        // Three items: two albums and the ad row between them.
        assertEquals(3, albumAdapter.getItemCount());
        assertEquals("Camera", albumAdapter.getItem(0).getName());
        // The ad row is an AlbumItem with no folder path.
        assertNull(albumAdapter.getItem(1).getFolderPath());
        assertEquals("Trips", albumAdapter.getItem(2).getName());

        tap(albums, 0);
        RecyclerView photos = picker.findViewById(R.id.recycler_view_photo);
        // Camera holds four photos: a, b, c and d.
        TestMedia.waitFor(() -> photos.getVisibility() == View.VISIBLE && photos.getAdapter().getItemCount() == 4);
        ItemAdapter<AlbumItem> photoAdapter = (ItemAdapter<AlbumItem>) photos.getAdapter();
        // Waits until row 3 is bound so every photo can be tapped.
        TestMedia.waitFor(() -> photos.findViewHolderForAdapterPosition(3) != null);
        int[] order = new int[3];
        String[] wanted = {c, a, b};
        for (int i = 0; i < 3; i++) {
            // The adapter's order is not assumed: each wanted path is looked up and its position
            // tapped, so c, a and b are chosen in that order.
            for (int p = 0; p < 4; p++) {
                if (photoAdapter.getItem(p).getPath().equals(wanted[i])) order[i] = p;
            }
            tap(photos, order[i]);
        }
        // A fourth photo is refused with the limit in the message.
        int other = 6 - order[0] - order[1] - order[2];
        tap(photos, other);
        assertEquals(picker.getString(R.string.toast_max_photo, 3), ShadowToast.getTextOfLatestToast());
        RecyclerView strip = picker.findViewById(R.id.recycler_view_selected);
        // Advancing 100 ms lets the strip bind its new rows before they are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The strip shows each chosen photo as it is added.
        assertEquals(3, strip.getChildCount());
        // The badge reads the chosen count over the limit.
        assertEquals("3/3", ((TextView) picker.findViewById(R.id.badge)).getText().toString());

        picker.findViewById(R.id.tv_button_pick).performClick();
        // The pick button starts the sort screen for a result and passes the paths in tap order.
        ShadowActivity.IntentForResult toSort = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(ActivitySortPhoto.class.getName(), toSort.intent.getComponent().getClassName());
        ArrayList<String> chosen = toSort.intent.getStringArrayListExtra("KEY_FILE_PATH");
        assertEquals(Arrays.asList(c, a, b), chosen);

        // The sort screen: drag the first photo past the second.
        ActivitySortPhoto sorter = Robolectric.buildActivity(ActivitySortPhoto.class,
                new Intent().putStringArrayListExtra("KEY_FILE_PATH", new ArrayList<>(chosen))).setup().get();
        RecyclerView grid = sorter.findViewById(R.id.recycler_view_selected);
        // Waits until all three photos are bound before their positions are read.
        TestMedia.waitFor(() -> grid.findViewHolderForAdapterPosition(2) != null);
        View first = grid.findViewHolderForAdapterPosition(0).itemView;
        // Touches the centre of the first photo and drags it one and a half widths to the right,
        // past the second photo's centre.
        float y = first.getTop() + first.getHeight() / 2f;
        float fromX = first.getLeft() + first.getWidth() / 2f;
        float toX = fromX + first.getWidth() * 1.5f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        // Twenty moves 50 ms apart; x reaches toX at step 10 and stays there, and the looper
        // advances with each move so delayed work keeps pace with the event times.
        for (int step = 1; step <= 20; step++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 50, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * Math.min(step, 10) / 10, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, toX, y, 0));
        // Done finishes the sorter with the reordered list as its result.
        sorter.onOptionsItemSelected(new RoboMenuItem(R.id.menu_action_done));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sorter.isFinishing());
        ArrayList<String> sorted = new ArrayList<>(
                shadowOf(sorter).getResultIntent().getStringArrayListExtra("KEY_DATA_RESULT"));
        // c, dragged past a, now sits second, and b stays last.
        assertEquals(Arrays.asList(a, c, b), sorted);

        // Hands the sorted list to the picker under the intent it started; the picker then
        // finishes with the same list as its own result.
        shadowOf(picker).receiveResult(toSort.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("KEY_DATA_RESULT", sorted));
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList(a, c, b),
                shadowOf(picker).getResultIntent().getStringArrayListExtra("KEY_DATA_RESULT"));
    }

    @Test
    public void withNoPhotosTheProgressStops() throws Exception {
        TestMedia.setUp();
        Activity picker = Robolectric.buildActivity(ActivityPickImage.class).setup().get();
        View progress = picker.findViewById(R.id.progress_bar);
        // With nothing in the provider, the progress bar hides once loading ends and no album is
        // listed.
        TestMedia.waitFor(() -> progress.getVisibility() == View.GONE);
        assertEquals(0, ((RecyclerView) picker.findViewById(R.id.recycler_view_album)).getAdapter().getItemCount());
    }

    @Test
    public void recreatedPickerAndSortScreenKeepTheirPhotos() throws Exception {
        // The picker marks the photos the editor already has, after a rotation too.
        TestMedia.setUp();
        String a = addImage(new File(Environment.getExternalStorageDirectory(), "Camera"), "a.jpg", "image/jpeg");
        // KEY_FILE_PATH lists photos already chosen; recreate rebuilds the picker as a rotation
        // would, and a must still be marked.
        Activity picker = Robolectric.buildActivity(ActivityPickImage.class, new Intent().putExtra("KEY_MAX_IMAGE", 5)
                .putStringArrayListExtra("KEY_FILE_PATH", new ArrayList<>(Arrays.asList(a)))).setup().recreate().get();
        RecyclerView albums = picker.findViewById(R.id.recycler_view_album);
        TestMedia.waitFor(() -> albums.getAdapter().getItemCount() > 0);
        tap(albums, 0);
        RecyclerView photos = picker.findViewById(R.id.recycler_view_photo);
        TestMedia.waitFor(() -> photos.findViewHolderForAdapterPosition(0) != null);
        // The selected overlay shows on a's row.
        assertEquals(View.VISIBLE, photos.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.view_selected).getVisibility());

        // No files exist at these paths, and the sorter still keeps both.
        ArrayList<String> chosen = new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"));
        ActivityController<ActivitySortPhoto> controller = Robolectric.buildActivity(ActivitySortPhoto.class,
                new Intent().putStringArrayListExtra("KEY_FILE_PATH", chosen)).setup();
        ActivitySortPhoto sorter = controller.recreate().get();
        // The recreated sorter stays open with both paths.
        assertFalse(sorter.isFinishing());
        RecyclerView grid = sorter.findViewById(R.id.recycler_view_selected);
        assertEquals(2, grid.getAdapter().getItemCount());
        sorter.onOptionsItemSelected(new RoboMenuItem(R.id.menu_action_done));
        shadowOf(Looper.getMainLooper()).idle();
        // With no drag, done returns the list unchanged.
        assertEquals(chosen, shadowOf(sorter).getResultIntent().getStringArrayListExtra("KEY_DATA_RESULT"));
    }
}
