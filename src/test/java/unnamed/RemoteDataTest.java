/*
 * Checks that JSON sources keep their last fetched copy. One source is fetched while the local
 * data server runs, and the test expects the same text after the server stops. A source that was
 * never fetched yields null, and its parser yields null for that null input.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteDataTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;

    /**
     * A new server starts for each test, so a test may stop it early without affecting the others.
     */
    @Before
    public void startServer() throws Exception {
        server = TestDataServer.start(context);
    }

    @After
    public void stopServer() {
        // The test below stops the server itself and clears the field, so there may be nothing
        // left to stop here.
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void lastGoodCopyServesWhenTheServerIsDown() throws Exception {
        // This fetch, made while the server is up, is what stores the copy served later.
        String json = JsonSource.loadJson(context, 1002);
        server.stop(0);
        server = null;
        assertEquals(json, JsonSource.loadJson(context, 1002));
        // The stored copy still parses into the three promo entries the served data holds.
        assertEquals(3, new PromoListParser(context, JsonSource.getUrl(1002)).parse(json).size());
        // A source never fetched has no copy, and its parser gives no list.
        assertNull(JsonSource.loadJson(context, 2006));
        assertNull(new JsonParser(context, JsonSource.getUrl(2006)).parse(null));
    }
}
