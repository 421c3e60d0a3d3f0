package unnamed;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Asks the media scanner to read a file the app has written.
 */
public class MediaScanner {

    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
