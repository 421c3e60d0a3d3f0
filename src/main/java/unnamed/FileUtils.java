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

    /**
     * A folder of the app's own storage, made if missing.
     */
    public static File getInternalDir(Context context, String name) {
        return made(new File(context.getFilesDir(), name));
    }

    /**
     * Where the editor keeps its mixed music tracks.
     */
    public static File getAudioDir(Context context) {
        return getCacheDir(context, ".audio");
    }

    public static File getCacheDir(Context context, String name) {
        return made(new File(context.getCacheDir(), name));
    }

    /**
     * A folder of the shared storage for what the user keeps (saved videos, trimmed songs), made
     * if missing.
     */
    public static File getOutputDir(Context context, String name) {
        return made(getStorageDirectory(context, name));
    }

    private static File made(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
