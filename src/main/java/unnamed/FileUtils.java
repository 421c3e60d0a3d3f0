package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class FileUtils {

    /**
     * The external storage directory itself for an empty name, else the named folder in it.
     */
    public static File getStorageDirectory(Context context, String name) {
        return new File(Environment.getExternalStorageDirectory(), name);
    }
}
