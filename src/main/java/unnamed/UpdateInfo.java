/*
 * Reads an update notice from a JSONObject once, in the package-private constructor, into final
 * fields that the getters only return. No setters exist, so each notice stays as it was parsed.
 * Missing keys give defaults instead of throwing.
 */
package unnamed;

import org.json.JSONObject;

/**
 * The update notice of the app config. Data fields: versionCode, title, message, link,
 * packageName, forceUpdate, hiddenWhenAdRemoved, remindInterval (ms).
 */
public class UpdateInfo {

    private final int versionCode;
    private final String title;
    private final String message;
    private final String link;
    private final String packageName;
    private final boolean forceUpdate;
    private final boolean hiddenWhenAdRemoved;
    private final int remindInterval;

    /**
     * Every key is optional: optInt gives 0 and optBoolean gives false when a key is missing, and
     * each string field is null when its key is absent.
     */
    UpdateInfo(JSONObject json) {
        versionCode = json.optInt("versionCode");
        title = json.optString("title", null);
        message = json.optString("message", null);
        link = json.optString("link", null);
        packageName = json.optString("packageName", null);
        forceUpdate = json.optBoolean("forceUpdate");
        hiddenWhenAdRemoved = json.optBoolean("hiddenWhenAdRemoved");
        // As an int, the interval can be at most 2147483647.
        remindInterval = json.optInt("remindInterval");
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getLink() {
        return link;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public boolean isHiddenWhenAdRemoved() {
        return hiddenWhenAdRemoved;
    }

    public int getRemindInterval() {
        return remindInterval;
    }
}
