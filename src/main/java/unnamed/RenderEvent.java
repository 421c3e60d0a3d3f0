package unnamed;

/**
 * EventBus message of the saving service: 0 started, 1 progress, 3 finished (the saved path, or
 * null when saving failed or was cancelled), 4 service destroyed.
 */
public class RenderEvent {
    private final int type;
    private final String path;
    private final boolean addingSound;
    private final int progress;

    public RenderEvent(int type, String path) {
        this(type, path, false, 0);
    }

    public RenderEvent(int type, boolean addingSound, int progress) {
        this(type, null, addingSound, progress);
    }

    private RenderEvent(int type, String path, boolean addingSound, int progress) {
        this.type = type;
        this.path = path;
        this.addingSound = addingSound;
        this.progress = progress;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public boolean isAddingSound() {
        return addingSound;
    }

    public int getProgress() {
        return progress;
    }
}
