package unnamed;

import java.io.File;

/**
 * A media file with its MediaStore row id (0 for a file found by browsing storage).
 */
public class MediaItem extends File {

    private final long id;

    public MediaItem(String path, long id) {
        super(path);
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
