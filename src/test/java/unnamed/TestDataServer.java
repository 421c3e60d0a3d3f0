package unnamed;

import android.content.Context;
import android.net.Uri;

import com.jalvomex.videoeditor.photos.music.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;

import stubserver.DataServer;

/**
 * Starts the stand-in data server (stubs/server) at the port of the app's setting.
 */
public class TestDataServer {

    public static HttpServer start(Context context) throws Exception {
        int port = Uri.parse(context.getString(R.string.json_server_url)).getPort();
        return DataServer.start(port, new File("stubs/server/data"));
    }
}
