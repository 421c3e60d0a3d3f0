package unnamed;

/**
 * One sticker: its thumbnail and its full image.
 */
public class StickerContent {

    private final String thumb;
    private final String file;

    public StickerContent(String thumb, String file) {
        this.thumb = thumb;
        this.file = file;
    }

    public String getThumb() {
        return thumb;
    }

    public String getFile() {
        return file;
    }
}
