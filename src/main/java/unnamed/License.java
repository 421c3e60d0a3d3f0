package unnamed;

import org.json.JSONObject;

/**
 * The licence terms of the app config: key (the preference that counts uses, and the update
 * link's argument), limit, and needsUpdate. The default has no key, no limit and needs no update,
 * so it unlocks nothing.
 */
public class License {

    private String key;
    private int limit;
    private boolean needsUpdate;

    public License() {
    }

    License(JSONObject json) {
        key = json.optString("key", null);
        limit = json.optInt("limit");
        needsUpdate = json.optBoolean("needsUpdate");
    }

    public String getKey() {
        return key;
    }

    public int getLimit() {
        return limit;
    }

    public boolean needsUpdate() {
        return needsUpdate;
    }
}
