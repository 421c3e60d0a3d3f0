package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the effect list (source 2006): a JSON array of objects with file (the effect's zip),
 * image (its thumbnail), both relative to the source, and name.
 */
public class JsonParser {

    private final String baseUrl;

    public JsonParser(Context context, String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Null when there is no JSON or it isn't a valid list.
     */
    public List<EffectItem> parse(String json) {
        try {
            JSONArray array = new JSONArray(json);
            ArrayList<EffectItem> items = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                items.add(new EffectItem(JsonSource.resolve(baseUrl, item.optString("file", null)),
                        JsonSource.resolve(baseUrl, item.optString("image", null)), item.optString("name", null)));
            }
            return items;
        } catch (Exception e) {
            return null;
        }
    }
}
