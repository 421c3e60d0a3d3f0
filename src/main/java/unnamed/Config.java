package unnamed;

/**
 * The slideshow's timing settings, shared by the renderer, the editor and the recorder. The
 * renderer counts time in frames; density frames make one second.
 */
public class Config {

    /** Frames per second, of the preview and of the saved video. */
    public static float density = 16;

    /** Seconds each photo is on screen, its transitions included (the editor's duration picker). */
    public static float pageLength = 3;

    /** Seconds in which a photo comes in over the one before it. */
    public static float overlap = 0.5f;
}
