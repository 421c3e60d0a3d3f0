package unnamed;

import android.os.Environment;

/**
 * Names and defaults shared by the screens.
 */
public class FolderNames {
    /**
     * The photo picker's limit when the caller gives none.
     */
    public static final int DEFAULT_MAX_IMAGE = 100;
    /**
     * Where the user can put extra fonts for the text editor.
     */
    public static final String FONTS_DIR = Environment.getExternalStorageDirectory().getPath() + "/Fonts";

    /**
     * The folder of the saved videos, which My Studio lists.
     */
    public static final String VIDEO_OUTPUT = "Movies/Video Maker";
}
