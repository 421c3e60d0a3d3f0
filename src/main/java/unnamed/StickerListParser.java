package unnamed;

import android.content.Context;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the sticker catalogue (source 1004): a JSON array of StickerItem groups.
 */
public class StickerListParser {

    private final String baseUrl;

    public StickerListParser(Context context, String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Null when there is no JSON or it isn't a valid list.
     */
    public List<StickerItem> parse(String json) {
        try {
            JSONArray array = new JSONArray(json);
            ArrayList<StickerItem> items = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                items.add(new StickerItem(array.getJSONObject(i), baseUrl));
            }
            return items;
        } catch (Exception e) {
            return null;
        }
    }
}
