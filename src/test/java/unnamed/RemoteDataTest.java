package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class RemoteDataTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = TestDataServer.start(context);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    private static byte[] download(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    @Test
    public void configParsesIntoThemeData() throws Exception {
        // The calls of ActivityMainMenu.fetchConfig.
        String json = JsonSource.loadJson(context, 1001);
        ThemeData config = new ThemeFetcher(context, JsonSource.getUrl(1001)).fetch(json, false);

        UpdateInfo update = config.getUpdateInfo();
        assertTrue(update.getVersionCode() > 15);
        assertEquals("Update available", update.getTitle());
        assertTrue(update.getLink().startsWith("market://"));
        assertTrue(update.isHiddenWhenAdRemoved());
        assertFalse(update.isForceUpdate());
        assertEquals(3600000, update.getRemindInterval());
        assertEquals(100, config.getCountLimit());

        PromoApp exit = config.getExitPromoApp();
        assertEquals("com.example.photo.collage", exit.getPackageName());
        assertEquals("Sample Studio", exit.getPublisher());
        download(exit.getIconUrl());
        download(exit.getCoverUrl());
        assertTrue(config.getPromoApp().shouldOpenStore());
        assertEquals("com.example.music.player", config.getPromoDialogApp().getPackageName());
        assertTrue(config.getPromoViewApp().getLink().startsWith("https://"));

        ThemeInfo themes = config.getThemeInfo();
        assertEquals(2, themes.getCount());
        download(String.format(themes.getPrimaryFormat(), "1"));
        download(String.format(themes.getSubtitleFormat(), "2"));

        License license = config.getLicense();
        assertEquals("photo_edit_count", license.getKey());
        assertEquals(3, license.getLimit());
        assertFalse(license.needsUpdate());
    }

    @Test
    public void stickerAndEffectSourcesParseIntoTheirItems() throws Exception {
        String json = JsonSource.loadJson(context, 1004);
        List<StickerItem> groups = new StickerListParser(context, JsonSource.getUrl(1004)).parse(json);
        assertEquals(2, groups.size());
        StickerItem shapes = groups.get(0);
        assertEquals("Shapes", shapes.getTitle());
        assertEquals(3, shapes.getCount());
        assertFalse(shapes.isRecent());
        download(shapes.getIcon());
        download(String.format(shapes.getFileFormat(), shapes.getName(), "3"));
        download(String.format(shapes.getThumbFormat(), shapes.getName(), "1"));

        json = JsonSource.loadJson(context, 2006);
        List<EffectItem> effects = new JsonParser(context, JsonSource.getUrl(2006)).parse(json);
        assertEquals(2, effects.size());
        download(effects.get(0).getImage());
        // The archive holds <name>/d1.png…dN.png and music.mp3, as the editor unzips it.
        String archive = effects.get(0).getTitle();
        assertTrue(archive.endsWith("/snow.zip"));
        List<String> names = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(new java.io.ByteArrayInputStream(download(archive)))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                names.add(entry.getName());
            }
        }
        assertArrayEquals(new String[]{"snow/", "snow/d1.png", "snow/d2.png", "snow/d3.png", "snow/music.mp3"},
                names.toArray());
    }

    @Test
    public void lastGoodCopyServesWhenTheServerIsDown() throws Exception {
        String json = JsonSource.loadJson(context, 1002);
        server.stop(0);
        server = null;
        assertEquals(json, JsonSource.loadJson(context, 1002));
        assertEquals(3, new PromoListParser(context, JsonSource.getUrl(1002)).parse(json).size());
        // A source never fetched has no copy, and its parser gives no list.
        assertNull(JsonSource.loadJson(context, 2006));
        assertNull(new JsonParser(context, JsonSource.getUrl(2006)).parse(null));
    }
}
