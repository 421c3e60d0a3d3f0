package unnamed;

import org.json.JSONObject;

/**
 * One sticker group. Data fields: name, title, count, icon, thumbFormat and fileFormat (each with
 * two %s: the name, then the 1-based number; relative to the source). The recent group has only a
 * title.
 */
public class StickerItem {

    private String name;
    private String title;
    private int count;
    private String icon;
    private String thumbFormat;
    private String fileFormat;
    private boolean recent;

    public StickerItem(String title, boolean recent) {
        this.title = title;
        this.recent = recent;
    }

    StickerItem(JSONObject json, String baseUrl) {
        name = json.optString("name", null);
        title = json.optString("title", null);
        count = json.optInt("count");
        icon = JsonSource.resolve(baseUrl, json.optString("icon", null));
        thumbFormat = JsonSource.resolve(baseUrl, json.optString("thumbFormat", null));
        fileFormat = JsonSource.resolve(baseUrl, json.optString("fileFormat", null));
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    public String getIcon() {
        return icon;
    }

    public String getThumbFormat() {
        return thumbFormat;
    }

    public String getFileFormat() {
        return fileFormat;
    }

    public boolean isRecent() {
        return recent;
    }
}
