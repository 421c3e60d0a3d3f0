package unnamed;

/**
 * One effect: its title is the archive to download (a zip of <name>/d1.png…dN.png and an optional
 * <name>/music.mp3), then its thumbnail and its name.
 */
public class EffectItem {

    private final String title;
    private final String image;
    private final String name;

    public EffectItem(String title, String image, String name) {
        this.title = title;
        this.image = image;
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }
}
