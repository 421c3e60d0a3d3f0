package unnamed;

/**
 * Limits set from the remote config: the most photos in a slideshow, and the longest duration
 * option in seconds.
 */
public class AppLimits {
    public static int maxPhotoCount = 100;
    public static int maxOptionCount = 10;
}
