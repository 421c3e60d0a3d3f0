/*
 * Drives the splash and the main menu with Robolectric. Touches go in as a down and up pair, each
 * expected handover is taken with next, and the picker and editor screens are built from the
 * captured intents. Each test begins with TestMedia.setUp and ends by stopping any HTTP server and
 * tearing Glide down, so no state carries over into the next test. Work posted to the main looper
 * runs through idle; work on worker threads is waited for with real sleeps between idles. The
 * promo test needs the local data server and a stored last-shown time, and the rate test runs with
 * no server.
 */
package com.jalvomex.videoeditor.photos.music.activity;

import static androidx.appsupport.mediapicker.TestMedia.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appsupport.mediapicker.TestMedia;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalvomex.videoeditor.photos.music.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import unnamed.PrefsUtils;
import unnamed.TestDataServer;

/**
 * The app from its launcher: the splash hands over to the main menu, whose tiles, settings,
 * drawer, update notice, promo dialogs and back press do what they say.
 */
@RunWith(RobolectricTestRunner.class)
public class AppCoreTest {
    /**
     * Only the promo test starts a server; in every other test this stays null, which tearDown
     * checks.
     */
    private HttpServer server;

    @Before
    public void setUp() {
        TestMedia.setUp();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
        // Glide keeps a process-wide instance, so it is torn down to stop one test's loads
        // reaching the next.
        Glide.tearDown();
    }

    private static void idle() {
        // Runs whatever is due on the paused main looper now; tasks delayed past the current clock
        // stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The tiles take touches (ViewPressEffect), not clicks. */
    private static void touch(Activity activity, int id) {
        View view = activity.findViewById(id);
        long now = SystemClock.uptimeMillis();
        // Down and up at the same instant and point make a press with no movement.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // Idling lets the handler work that the touch posted, such as starting the next screen,
        // run before the check.
        idle();
    }

    private static Intent next(Activity from, Class<?> expected) {
        // getNextStartedActivity removes the intent from the queue, so each handover can be taken
        // only once; a later call returns the next start, or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The expected class name is the failure message, so a missing handover names the screen
        // that did not open.
        assertNotNull(expected.getName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private ActivityMainMenu openMenu() {
        return Robolectric.buildActivity(ActivityMainMenu.class).setup().get();
    }

    @Test
    public void splashCopiesTheDefaultMusicThenOpensTheMainMenu() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        File music = SplashActivity.getCacheAudioFile(splash);
        // The copy runs off the main thread, so this polls until the file exists; the length check
        // against the asset descriptor then shows the whole asset was copied.
        waitFor(music::exists);
        assertEquals(splash.getAssets().openFd("music.mp3").getLength(), music.length());
        // At most 8 rounds of 100 ms real time plus 1 s of looper time, stopping as soon as a
        // start is queued; peek leaves the intent in place for next.
        for (int i = 0; i < 8 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
        next(splash, ActivityMainMenu.class);
    }

    @Test
    public void eachTileOpensItsScreenAfterTheStorageGrant() throws Exception {
        // One video is added under Movies; the returned path is what each picker must pass on in
        // its "output" extra.
        String video = TestMedia.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies", "clip.mp4", 1);
        ActivityMainMenu menu = openMenu();
        touch(menu, R.id.card_video_maker);
        next(menu, ActivityPickImage.class);
        touch(menu, R.id.card_my_studio);
        next(menu, ActivityMyVideo.class);

        // Three parallel arrays indexed by i: the tile, the screen it must reach, and the panel
        // that must be visible there, where 0 means no panel is checked (cut video).
        Class<?>[] targets = {CutVideoActivity.class, AddMusicActivity.class, SlomotionActivity.class};
        int[] tiles = {R.id.ll_cut_video, R.id.ll_add_music, R.id.ll_slow_motion};
        int[] panels = {0, R.id.child_music_view, R.id.child_slomotion_view};
        for (int i = 0; i < tiles.length; i++) {
            touch(menu, tiles[i]);
            Intent pick = next(menu, CustomMediaPickerActivity.class);
            // The picker is built from the captured intent, so it gets the extras the tile set.
            CustomMediaPickerActivity picker = Robolectric.buildActivity(CustomMediaPickerActivity.class, pick).setup().get();
            RecyclerView grid = picker.findViewById(R.id.mp_recycler_gridView);
            waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
            // The grid is measured and laid out by hand at 1080 by 2000 so that a view holder
            // exists for position 0 before it is clicked.
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 1080, 2000);
            grid.findViewHolderForAdapterPosition(0).itemView.performClick();
            idle();
            Intent open = next(picker, targets[i]);
            assertEquals(Arrays.asList(video), open.getStringArrayListExtra("output"));
            // All three targets are used as CutVideoActivity, so the cast holds for each of them
            // and gives every one the trimState check.
            CutVideoActivity screen = (CutVideoActivity) Robolectric.buildActivity(targets[i].asSubclass(Activity.class), open).setup().get();
            assertFalse(screen.isFinishing());
            assertEquals(video, screen.trimState.getInputPath());
            if (panels[i] != 0) {
                assertEquals(View.VISIBLE, screen.findViewById(panels[i]).getVisibility());
            }
        }
    }

    @Test
    public void settingsAndTheDrawerOpen() {
        ActivityMainMenu menu = openMenu();
        touch(menu, R.id.img_setting);
        next(menu, SettingActivity.class);
        // Clicking this row must open the drawer from the start edge.
        menu.findViewById(R.id.ll_image_ads).performClick();
        DrawerLayout drawer = menu.findViewById(R.id.drawer_layout);
        // The drawer slides in frame by frame, and a frame here is a computeScroll.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void aServedUpdateAndPromoAppShowTheirRowAndDialogs() throws Exception {
        // The server supplies the config the menu fetches, which carries the update and promo
        // data.
        server = TestDataServer.start(org.robolectric.RuntimeEnvironment.getApplication());
        // The update reminder (every hour) is not due; the promo dialog (every 30 minutes) is.
        PrefsUtils.setLastShownTime(org.robolectric.RuntimeEnvironment.getApplication(), System.currentTimeMillis() - 2500000);
        ActivityMainMenu menu = openMenu();
        View updateRow = menu.findViewById(R.id.ll_update_app);
        // The row turns visible only after the served config has been read, which happens off the
        // main thread.
        waitFor(() -> updateRow.getVisibility() == View.VISIBLE);
        // At this point the latest dialog is the promo shown on opening, not the update dialog.
        Dialog later = ShadowDialog.getLatestDialog();
        assertTrue(later.isShowing());
        assertEquals("Music Player", ((TextView) later.findViewById(R.id.promo_title)).getText().toString());
        later.dismiss();

        updateRow.performClick();
        idle();
        // Clicking the update row shows an AlertDialog; its positive button must start a VIEW
        // intent on the store page of this package.
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent link = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("market://details?id=com.jalvomex.videoeditor.photos.music", link.getDataString());

        // With a promo app served, back shows the exit promo dialog, whose title differs from the
        // one shown on opening.
        menu.onBackPressed();
        idle();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals("Photo Collage", ((TextView) exit.findViewById(R.id.promo_title)).getText().toString());
    }

    @Test
    public void backWithoutAPromoAppShowsTheRateDialog() throws Exception {
        ActivityMainMenu menu = openMenu();
        // The config fetch fails on its worker (no server); its end is posted back.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            idle();
        }
        // With no promo app known, back must show the rate dialog, identified by its btn_rate
        // view.
        menu.onBackPressed();
        idle();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertNotNull(rate.findViewById(R.id.btn_rate));
    }
}
