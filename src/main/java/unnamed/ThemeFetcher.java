package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * Parses the app config (source 1001) into ThemeData, resolving its relative paths against the
 * source's base URL.
 */
public class ThemeFetcher {

    private final String baseUrl;

    public ThemeFetcher(Context context, String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Null when there is no JSON or it isn't a valid config. The config reads the same whether or
     * not a screen is showing.
     */
    public ThemeData fetch(String json, boolean isShowing) {
        try {
            return json == null ? null : new ThemeData(new JSONObject(json), baseUrl);
        } catch (Exception e) {
            return null;
        }
    }
}
