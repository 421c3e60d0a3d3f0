/*
 * Loads ActivityPromoApp against a local HTTP server from TestDataServer and checks the promo list
 * it builds, or the retry button it shows when no server answers. A worker hands its result over
 * through the main thread, so awaitResult keeps idling the main looper until the tab's first child
 * is the list or the button. The server field lets stopServer shut down whichever server a test
 * started.
 */
package com.jalvomex.videoeditor.photos.music.tabview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvomex.videoeditor.photos.music.R;
import com.jalvomex.videoeditor.photos.music.activity.ActivityPromoApp;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.TestDataServer;

@RunWith(RobolectricTestRunner.class)
public class PromoAppTabViewTest {

    /**
     * Set only by the tests that start a server, and null otherwise, which stopServer checks.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Runs the main looper until the tab's worker has handed over its list or its retry button.
     */
    private static View awaitResult(ActivityPromoApp activity) throws InterruptedException {
        // The tab is content_view's first child, and the result shows up as the tab's own first
        // child.
        ViewGroup tab = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.content_view)).getChildAt(0);
        // Sleeps 20 ms between passes for at most 30 s, so the worker has time to deliver its
        // result.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            View child = tab.getChildAt(0);
            if (child instanceof RecyclerView || child instanceof Button) {
                return child;
            }
        }
        fail("the promo list never loaded");
        // fail throws, and this return exists only because the method must return a value on every
        // path.
        return null;
    }

    @Test
    public void listShowsOneRowPerServedAppAndARowTapOpensItsStoreLink() throws Exception {
        server = TestDataServer.start(RuntimeEnvironment.getApplication());
        ActivityPromoApp activity = Robolectric.buildActivity(ActivityPromoApp.class).setup().get();
        RecyclerView list = (RecyclerView) awaitResult(activity);
        // The served data yields three rows, and the second of them is titled Music Player.
        assertEquals(3, list.getChildCount());
        assertEquals("Music Player", ((TextView) list.getChildAt(1).findViewById(R.id.text_title)).getText().toString());

        // Tapping the first row opens that app's store page.
        list.getChildAt(0).performClick();
        assertEquals("market://details?id=com.example.photo.collage",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void withTheServerStoppedTheListOffersARetryThatFillsItOnceTheServerStarts() throws Exception {
        ActivityPromoApp activity = Robolectric.buildActivity(ActivityPromoApp.class).setup().get();
        // No server has been started yet, so loading fails and the tab shows the retry button
        // instead of a list.
        Button retry = (Button) awaitResult(activity);
        assertEquals("Touch to retry", retry.getText().toString());

        // Starting the server and then clicking retry must fetch again and fill the list with the
        // same three items.
        server = TestDataServer.start(activity);
        retry.performClick();
        assertEquals(3, ((RecyclerView) awaitResult(activity)).getAdapter().getItemCount());
    }
}
