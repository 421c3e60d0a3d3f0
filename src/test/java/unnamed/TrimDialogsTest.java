/*
 * Drives the trim dialogs with synthetic drags on their laid-out views and checks what they
 * report. drag sends down, move and up at one time stamp and height, and idle runs the main
 * looper's pending tasks. Robolectric runs posted work only when idled, so the tests idle after
 * each step that posts. The audio dialog is checked through its confirmed range in milliseconds.
 * The fragment is checked through its listener calls: first the trim range, then the confirm or
 * dismiss.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.appsupport.mediatimeline.TimelineSeekBar;
import com.jalvomex.videoeditor.photos.music.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The trim dialogs hand back the range chosen by dragging their handles.
 */
@RunWith(RobolectricTestRunner.class)
public class TrimDialogsTest {

    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    private static void drag(View view, float fromX, float toX, float y) {
        // All three events share one time stamp, so the drag takes no time and the views see only
        // the positions.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, y, 0));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void audioTrimDialogReturnsTheChosenRange() throws Exception {
        File song = new File(activity.getFilesDir(), "song.mp3");
        // The bytes are never decoded; ShadowMediaPlayer answers for this path from the info
        // registered next.
        Files.write(song.toPath(), new byte[16]);
        // Registers a 20000 ms duration for the song's data source, so the dialog's player reports
        // 20 seconds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(20000, 0));
        long[] chosen = new long[2];
        AudioTrimDialog trimDialog = new AudioTrimDialog(activity, song, 10000) {
            @Override
            public void onTrimConfirmed() {
                chosen[0] = getStartMs();
                chosen[1] = getEndMs();
            }
        };
        // Lets the dialog finish the setup it posted on construction before it is shown.
        idle();
        trimDialog.showTrimDialog();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TimelineSeekBar seekBar = dialog.findViewById(R.id.audio_seek);
        // Robolectric performs no real layout, so the width the drags are measured against is
        // fixed here at 1000 px.
        seekBar.layout(0, 0, 1000, 50);
        // Moving the left handle from 0 to 250 px is a quarter of the track: 0.25 * 20000 = 5000
        // ms.
        drag(seekBar, 0, 250, 25);
        // Moving the right handle from 1000 to 750 px: 0.75 * 20000 = 15000 ms.
        drag(seekBar, 1000, 750, 25);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertArrayEquals(new long[]{5000, 15000}, chosen);
    }

    @Test
    public void trimDialogFragmentReportsTheRangeThenConfirms() {
        List<String> calls = new ArrayList<>();
        TrimDialogFragment fragment = TrimDialogFragment.newInstance("song.mp3", 100);
        fragment.setListener(new TrimDialogFragment.TrimDialogListener() {
            @Override
            public void onTrimConfirmed() {
                calls.add("confirmed");
            }

            @Override
            public void onTrimChanged(float startPos, float endPos, boolean isUpdating) {
                calls.add(startPos + "-" + endPos + " " + isUpdating);
            }

            @Override
            public void onTurnToggled(boolean isTurned, boolean isUpdating) {
            }

            @Override
            public void onDismiss() {
            }
        });
        fragment.show(activity.getSupportFragmentManager(), "dialog-trim");
        idle();
        Dialog dialog = fragment.getDialog();
        View trimView = dialog.findViewById(R.id.trim_view);
        // The 18 x 36 handles leave a 400 px track.
        trimView.layout(0, 0, 436, 48);
        // The drag starts at x = 9, the centre of the 18 px left handle, and moves 100 px. That is
        // 100 / 400 of the track, so the start becomes 25.0 while the end stays at 100.0.
        drag(trimView, 9, 109, 24);
        dialog.findViewById(R.id.action_trim).performClick();
        assertEquals("25.0-100.0 true", calls.get(0));
        assertEquals("confirmed", calls.get(calls.size() - 1));
        // Exactly two calls: the drag yields one onTrimChanged with isUpdating true, followed by
        // the confirmation.
        assertEquals(2, calls.size());
    }

    @Test
    public void trimDialogFragmentReportsADismissalByBack() {
        int[] dismissed = new int[1];
        TrimDialogFragment fragment = TrimDialogFragment.newInstance("song.mp3", 100);
        fragment.setListener(new TrimDialogFragment.TrimDialogListener() {
            @Override
            public void onTrimConfirmed() {
            }

            @Override
            public void onTrimChanged(float startPos, float endPos, boolean isUpdating) {
            }

            @Override
            public void onTurnToggled(boolean isTurned, boolean isUpdating) {
            }

            @Override
            public void onDismiss() {
                dismissed[0]++;
            }
        });
        fragment.show(activity.getSupportFragmentManager(), "dialog-trim");
        idle();
        // The host stops its preview player and ticker only when told.
        fragment.getDialog().onBackPressed();
        idle();
        // Back must reach onDismiss exactly once, neither skipped nor doubled.
        assertEquals(1, dismissed[0]);
    }
}
