package unnamed;

/**
 * Names and defaults shared by the screens.
 */
public class FolderNames {
    /**
     * The photo picker's limit when the caller gives none.
     */
    public static final int DEFAULT_MAX_IMAGE = 100;
}
