package unnamed;

import android.content.Context;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the promoted-apps list (source 1002): a JSON array of PromoApp objects.
 */
public class PromoListParser {

    private final String baseUrl;

    public PromoListParser(Context context, String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Null when there is no JSON or it isn't a valid list.
     */
    public List<PromoApp> parse(String json) {
        try {
            JSONArray array = new JSONArray(json);
            ArrayList<PromoApp> apps = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                apps.add(new PromoApp(array.getJSONObject(i), baseUrl));
            }
            return apps;
        } catch (Exception e) {
            return null;
        }
    }
}
