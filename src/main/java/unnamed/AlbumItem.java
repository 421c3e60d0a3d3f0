package unnamed;

/**
 * An album (a folder and its cover image) or, in the photo grid, one image; checked marks an image
 * that is already selected.
 */
public class AlbumItem {
    private String name;
    private String path;
    private String folderPath;
    private boolean checked;

    public AlbumItem() {
    }

    public AlbumItem(String name, String path, String folderPath) {
        this(name, path, folderPath, false);
    }

    public AlbumItem(String name, String path, String folderPath, boolean checked) {
        this.name = name;
        this.path = path;
        this.folderPath = folderPath;
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getFolderPath() {
        return folderPath;
    }
}
