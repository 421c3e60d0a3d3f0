package unnamed;

import android.content.Context;

import com.jalvomex.videoeditor.photos.music.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app's remote JSON sources: 1001 app config, 1002 promoted apps, 1004 stickers, 2006 effects.
 * Each source is a folder on the data server (setting R.string.json_server_url); its JSON is the
 * folder's data.json, and the paths inside it are relative to the folder. The last good copy of
 * each source is kept in the files dir for when the server can't be reached.
 */
public class JsonSource {

    private static String serverUrl;

    private static String getFolder(int id) {
        switch (id) {
            case 1001:
                return "config";
            case 1002:
                return "promo";
            case 1004:
                return "stickers";
            case 2006:
                return "effects";
        }
        throw new IllegalArgumentException("unknown source " + id);
    }

    /**
     * The JSON text of a source: fetched from the server, else the last good copy, else null.
     */
    public static String loadJson(Context context, int id) {
        serverUrl = context.getString(R.string.json_server_url);
        File copy = new File(context.getFilesDir(), "json_" + id + ".json");
        try {
            String json = read(new URL(getUrl(id) + "data.json"));
            write(copy, json);
            return json;
        } catch (Exception e) {
            try {
                return copy.isFile() ? new String(readAll(new FileInputStream(copy)), "UTF-8") : null;
            } catch (Exception ignored) {
                return null;
            }
        }
    }

    /**
     * The base URL that a source's relative paths resolve against; known once the setting has been
     * read by a JSON load, which every caller does first.
     */
    public static String getUrl(int id) {
        return serverUrl + getFolder(id) + "/";
    }

    /**
     * The data server's address, handed to the FFmpeg loader.
     */
    public static String getServerUrl() {
        return serverUrl;
    }

    /**
     * A path with a scheme stays as it is; any other is relative to the base URL.
     */
    static String resolve(String baseUrl, String path) {
        return path == null || path.isEmpty() || path.contains("://") ? path : baseUrl + path;
    }

    private static String read(URL url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode() + " for " + url);
            }
            return new String(readAll(connection.getInputStream()), "UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static void write(File file, String text) throws Exception {
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(text.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
