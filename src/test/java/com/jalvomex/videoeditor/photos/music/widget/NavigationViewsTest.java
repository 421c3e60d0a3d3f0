/*
 * Builds each of the editor's navigation views inside a bare AppCompatActivity, lays it out, taps
 * rows of its RecyclerView and checks what the listeners receive. The shared listener appends each
 * type and value pair to events, and assertEvent reads only the newest pair, so each tap is
 * checked right after it. The show and tap helpers idle the main looper so posted layout and click
 * work has run. The effect and music tests also set up a local data server or shadowed media
 * metadata and players inside their own bodies.
 */
package com.jalvomex.videoeditor.photos.music.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvomex.videoeditor.photos.music.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.DissolveTransition;
import unnamed.TestDataServer;

/**
 * The editor's tab views list their items, and a tap reports the item to the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationViewsTest {

    /**
     * This activity is recreated before each test and serves as context and host for the view
     * under test.
     */
    private AppCompatActivity activity;
    /**
     * Holds every pair reported so far, in order, and each test starts with an empty list because
     * it gets a new instance.
     */
    private final List<int[]> events = new ArrayList<>();
    /**
     * The first int is the type the view reported and the second is its value.
     */
    private final OnNavigationItemListener listener = (type, value) -> events.add(new int[]{type, value});

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** Shows the view, lays it out and returns its list. */
    private RecyclerView show(View view) {
        // Setting the view as content attaches it, and the idle then lays it out so item views
        // exist.
        activity.setContentView(view);
        idle();
        return find(view);
    }

    /**
     * Searches depth first for the first RecyclerView, starting with the view itself. It returns
     * null when there is none, and the effect test polls on that null.
     */
    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Scrolls first so the row at that position has a bound view holder. Without it,
     * findViewHolderForAdapterPosition can return null. The idle after the click lets posted
     * reactions run.
     */
    private static void tap(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private void assertEvent(int type, int value) {
        assertEquals(type, events.get(events.size() - 1)[0]);
        assertEquals(value, events.get(events.size() - 1)[1]);
    }

    @Test
    public void toolTapReportsTheToolIcon() {
        NavigationToolView view = new NavigationToolView(activity);
        // After populate(true) the list holds nine tools. Tapping position 3 reports type 1 with
        // the music icon's drawable id.
        view.populate(true);
        view.setOnNavigationItemListener(listener);
        RecyclerView list = show(view);
        assertEquals(9, list.getAdapter().getItemCount());
        tap(list, 3);
        assertEvent(1, R.drawable.ic_play_music_48dp);
    }

    @Test
    public void photoTapReportsThePhotoAndTheAddTileReportsNone() throws Exception {
        NavigationPhotoView view = new NavigationPhotoView(activity);
        // Two photos plus one extra tile make three items, and the last of them is the add tile.
        view.setPhotosEditable(new ArrayList<>(Arrays.asList("/a.jpg", "/b.jpg")), false);
        view.setOnNavigationItemListener(listener);
        RecyclerView list = show(view);
        assertEquals(3, list.getAdapter().getItemCount());
        tap(list, 1);
        assertEvent(2, 1);
        assertEquals(1, view.getSelectedIndex());
        // Tapping the add tile reports -1 and leaves the selection on the photo chosen before.
        tap(list, 2);
        assertEvent(2, -1);
        assertEquals(1, view.getSelectedIndex());
    }

    @Test
    public void transitionTapReportsItsIndexAndClass() {
        NavigationTransitionView view = new NavigationTransitionView(activity);
        view.setOnTransitionItemListener(listener);
        RecyclerView list = show(view);
        // The list holds twenty transitions. Position 0 has no transition class, and position 5
        // maps to DissolveTransition.
        assertEquals(20, list.getAdapter().getItemCount());
        tap(list, 5);
        assertEvent(4, 5);
        assertEquals(DissolveTransition.class, view.getItemClass(5));
        assertNull(view.getItemClass(0));
    }

    @Test
    public void effectsFromTheServerAreListedAndATapGivesTheArchive() throws Exception {
        HttpServer server = TestDataServer.start(activity);
        try {
            NavigationEffectView view = new NavigationEffectView(activity);
            view.setOnNavigationItemListener(listener);
            activity.setContentView(view);
            // populateContent starts the fetch, and the list only appears once data arrives, so
            // the loop polls find for up to 10 s.
            view.populateContent();
            RecyclerView list = null;
            for (long end = System.currentTimeMillis() + 10000; list == null && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
                idle();
                list = find(view);
            }
            assertEquals(3, list.getAdapter().getItemCount());
            tap(list, 1);
            assertEvent(6, 1);
            // Item 1's path ends in snow.zip and item 0 has none. The path is used as the failure
            // message.
            assertTrue(view.getEffectPath(1), view.getEffectPath(1).endsWith("/snow.zip"));
            assertNull(view.getEffectPath(0));
        } finally {
            // Stops the server even when an assertion fails, since this class has no teardown.
            server.stop(0);
        }
    }

    @Test
    public void musicTracksAreListedATapSeeksToTheirStartAndMediaStartsAndPauses() throws Exception {
        String[] paths = new String[2];
        for (int i = 0; i < 2; i++) {
            // Each song is a 16-byte stub file whose length and player info come from the shadows
            // set up for its path.
            File file = new File(activity.getFilesDir(), "song" + i + ".mp3");
            Files.write(file.toPath(), new byte[16]);
            paths[i] = file.getPath();
            // Registers 30500 ms with both the metadata reader and the shadow player, so listing
            // and playback see the same length.
            ShadowMediaMetadataRetriever.addMetadata(paths[i], MediaMetadataRetriever.METADATA_KEY_DURATION, "30500");
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(paths[i]), new ShadowMediaPlayer.MediaInfo(30500, 0));
        }
        NavigationMusicView view = new NavigationMusicView(activity);
        List<Integer> segments = new ArrayList<>();
        List<Integer> removed = new ArrayList<>();
        view.setOnNavigationMusicListener(new NavigationMusicView.OnNavigationMusicListener() {
            @Override
            public void onCloseClicked() {
            }

            @Override
            public void onMusicSegmentSelected(int startSecond, int position) {
                segments.add(startSecond);
                segments.add(position);
            }

            @Override
            public void onMusicRemoved(int remainingCount) {
                removed.add(remainingCount);
            }
        });
        MediaPlayer[] prepared = new MediaPlayer[1];
        // Keeps the player the view prepares, so its playing state can be checked after start and
        // pause.
        view.setPreparedListener(mp -> prepared[0] = mp);
        view.addMusic(paths[0]);
        view.addMusic(paths[1]);
        RecyclerView list = show(view);
        assertEquals(2, list.getAdapter().getItemCount());
        // Tapping the second track reports start second 30 and then position 1, in that order.
        tap(list, 1);
        assertEquals(Arrays.asList(30, 1), segments);
        // Closing the first track leaves one, so onMusicRemoved gets 1 and the former second track
        // moves to index 0.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_close).performClick();
        assertEquals(Arrays.asList(1), removed);
        assertEquals(paths[1], view.getMusicList().get(0).getPath());

        // The idle after playSound lets the prepared callback fill prepared[0] before startMedia
        // is called.
        view.playSound(paths[0]);
        idle();
        view.startMedia();
        assertTrue(prepared[0].isPlaying());
        view.pauseMedia();
        assertFalse(prepared[0].isPlaying());
    }
}
