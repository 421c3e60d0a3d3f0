/*
 * Immutable holder for the parsed app config: the constructor reads every field from one JSON
 * object once, and the getters only return them. Update info, license and theme info become null
 * when their key is missing or not an object. Theme info and the four promo slots receive baseUrl
 * so their relative paths are resolved against the source's address.
 */
package unnamed;

import org.json.JSONObject;

/**
 * The app config (source 1001). Data fields: updateInfo, license, themeInfo, countLimit,
 * countStep, promoInterval (ms), and the promoted apps promoApp, exitPromoApp, promoDialogApp,
 * promoViewApp.
 */
public class ThemeData {

    private final UpdateInfo updateInfo;
    private final License license;
    private final ThemeInfo themeInfo;
    private final int countLimit;
    private final int countStep;
    private final int promoInterval;
    private final PromoApp promoApp;
    private final PromoApp exitPromoApp;
    private final PromoApp promoDialogApp;
    private final PromoApp promoViewApp;

    ThemeData(JSONObject json, String baseUrl) {
        // optJSONObject yields null both for a missing key and for a value that is not an object,
        // so callers must null-check these three getters.
        JSONObject update = json.optJSONObject("updateInfo");
        updateInfo = update == null ? null : new UpdateInfo(update);
        JSONObject terms = json.optJSONObject("license");
        license = terms == null ? null : new License(terms);
        JSONObject themes = json.optJSONObject("themeInfo");
        themeInfo = themes == null ? null : new ThemeInfo(themes, baseUrl);
        // optInt yields 0 when a key is missing or not numeric, so a config without countLimit,
        // countStep or promoInterval reads them as 0.
        countLimit = json.optInt("countLimit");
        countStep = json.optInt("countStep");
        promoInterval = json.optInt("promoInterval");
        // A missing promo key reaches PromoApp.from as null; what each slot then holds depends on
        // that method.
        promoApp = PromoApp.from(json.optJSONObject("promoApp"), baseUrl);
        exitPromoApp = PromoApp.from(json.optJSONObject("exitPromoApp"), baseUrl);
        promoDialogApp = PromoApp.from(json.optJSONObject("promoDialogApp"), baseUrl);
        promoViewApp = PromoApp.from(json.optJSONObject("promoViewApp"), baseUrl);
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public License getLicense() {
        return license;
    }

    public ThemeInfo getThemeInfo() {
        return themeInfo;
    }

    public int getCountLimit() {
        return countLimit;
    }

    public int getCountStep() {
        return countStep;
    }

    public int getPromoInterval() {
        return promoInterval;
    }

    public PromoApp getPromoApp() {
        return promoApp;
    }

    public PromoApp getExitPromoApp() {
        return exitPromoApp;
    }

    public PromoApp getPromoDialogApp() {
        return promoDialogApp;
    }

    public PromoApp getPromoViewApp() {
        return promoViewApp;
    }
}
