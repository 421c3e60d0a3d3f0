package unnamed;

import android.content.Context;
import android.net.Uri;

import com.jalvomex.videoeditor.photos.music.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.BindException;

import stubserver.DataServer;

/**
 * Starts the stand-in data server (stubs/server) at the port of the app's setting, waiting while
 * another test run on this machine holds the port.
 */
public class TestDataServer {

    public static HttpServer start(Context context) throws Exception {
        int port = Uri.parse(context.getString(R.string.json_server_url)).getPort();
        for (int attempt = 0; ; attempt++) {
            try {
                return DataServer.start(port, new File("stubs/server/data"));
            } catch (BindException e) {
                if (attempt == 600) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }
}
