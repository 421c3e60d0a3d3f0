package unnamed;

import org.json.JSONObject;

/**
 * The numbered filter and theme images of the app config: count, and four formats, each with one
 * %s for the 1-based number: primaryFormat (filter image), secondaryFormat (its thumbnail),
 * titleFormat (theme image), subtitleFormat (its thumbnail).
 */
public class ThemeInfo {

    private final int count;
    private final String primaryFormat;
    private final String secondaryFormat;
    private final String titleFormat;
    private final String subtitleFormat;

    ThemeInfo(JSONObject json, String baseUrl) {
        count = json.optInt("count");
        primaryFormat = JsonSource.resolve(baseUrl, json.optString("primaryFormat", null));
        secondaryFormat = JsonSource.resolve(baseUrl, json.optString("secondaryFormat", null));
        titleFormat = JsonSource.resolve(baseUrl, json.optString("titleFormat", null));
        subtitleFormat = JsonSource.resolve(baseUrl, json.optString("subtitleFormat", null));
    }

    public int getCount() {
        return count;
    }

    public String getPrimaryFormat() {
        return primaryFormat;
    }

    public String getSecondaryFormat() {
        return secondaryFormat;
    }

    public String getTitleFormat() {
        return titleFormat;
    }

    public String getSubtitleFormat() {
        return subtitleFormat;
    }
}
