package unnamed;

/**
 * One music file added to the editor, with its duration in milliseconds (0 when unreadable).
 */
public class MusicItem {
    private final String path;
    private final int duration;

    public MusicItem(String path, int duration) {
        this.path = path;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public int getDuration() {
        return duration;
    }
}
