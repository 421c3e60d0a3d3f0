package unnamed;

import org.json.JSONObject;

/**
 * One promoted app. Data fields: title, description (may hold HTML), publisher, packageName,
 * iconUrl, coverUrl (relative to the source), link (a market:// or web link to get the app) and
 * openStore (whether the promo dialog opens the store when the app is not installed).
 */
public class PromoApp {

    private String title;
    private String description;
    private String publisher;
    private String packageName;
    private String iconUrl;
    private String coverUrl;
    private String link;
    private boolean openStore;

    public PromoApp() {
    }

    PromoApp(JSONObject json, String baseUrl) {
        title = json.optString("title", null);
        description = json.optString("description", null);
        publisher = json.optString("publisher", null);
        packageName = json.optString("packageName", null);
        iconUrl = JsonSource.resolve(baseUrl, json.optString("iconUrl", null));
        coverUrl = JsonSource.resolve(baseUrl, json.optString("coverUrl", null));
        link = json.optString("link", null);
        openStore = json.optBoolean("openStore");
    }

    /**
     * Null when the object is absent.
     */
    static PromoApp from(JSONObject json, String baseUrl) {
        return json == null ? null : new PromoApp(json, baseUrl);
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getLink() {
        return link;
    }

    public boolean shouldOpenStore() {
        return openStore;
    }
}
