/*
 * Registers a written video in the external video index and removes index rows for a deleted file.
 * Both methods swallow every Throwable, so callers never learn whether the index changed.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import java.io.File;

/**
 * Keeps the media index in step with the videos the app writes and deletes.
 */
public class MediaUtils {

    public static void addToGallery(Context context, String path) {
        try {
            File file = new File(path);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, path);
            values.put(MediaStore.Video.Media.TITLE, file.getName());
            values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            values.put(MediaStore.Video.Media.SIZE, file.length());
            // DATE_ADDED is stored in seconds, so milliseconds are divided by 1000.
            values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
            // The row is always typed video/mp4 whatever the file holds. A file that does not
            // exist is still inserted, with a size of 0.
            context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Throwable ignored) {
        }
    }

    public static void notifyFileDeleted(Context context, File file) {
        try {
            // This matches only rows whose DATA column equals the path exactly, as addToGallery
            // stored it.
            context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Video.Media.DATA + "=?", new String[]{file.getPath()});
        } catch (Throwable ignored) {
        }
    }
}
