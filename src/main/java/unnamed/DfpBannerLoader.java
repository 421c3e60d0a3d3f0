/*
 * Loads Ad Manager banner ads into a ViewGroup and reports each outcome through AdReporter to an
 * AdCallback2. Each public load method only picks a unit id and an AdSize and hands them to
 * loadAdView. loadAdView reports the request, checks its inputs, builds an AdManagerAdView and
 * starts the load with the request from buildRequest. The listener attached there places the view
 * on success unless the config is preload-only, and turns clicks and load errors into AdReporter
 * calls. buildRequest and buildRequestWithConsent add an npa=1 AdMobAdapter extras bundle whenever
 * AdSettings asks for non-personalized ads.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.ads.mediation.facebook.FacebookExtras;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

public class DfpBannerLoader {

    public static void loadBanner(final Context context, final ViewGroup container, final AdConfig config, final AdCallback2 callback) {
        loadAdView(context, container, AdSettings.DFP_BANNER_ID, AdSize.BANNER, config, callback);
    }

    public static void loadLargeBanner(final Context context, final ViewGroup container, final AdConfig config, final AdCallback2 callback) {
        loadAdView(context, container, AdSettings.DFP_LARGE_BANNER_ID, AdSize.LARGE_BANNER, config, callback);
    }

    public static void loadFluidBanner(final Context context, final ViewGroup container, final AdConfig config, final AdCallback2 callback) {
        loadAdView(context, container, AdSettings.DFP_FLUID_ID, AdSize.FLUID, config, callback);
    }

    private static void loadAdView(final Context context, final ViewGroup container, final String unit, AdSize size, final AdConfig config, final AdCallback2 callback) {
        try {
            // The request is reported before any check, so every call first produces a requested
            // event for the unit, even a call rejected just below.
            AdReporter.notifyRequested(callback, unit);

            // A null context or container, or a null or empty unit id, fails at once and no view
            // is created; the container passed to notifyFailed may be null here.
            if (context == null || container == null || TextUtils.isEmpty(unit)) {
                AdReporter.notifyFailed(AdNetwork.DFP, container, "DFP (Banner): The Context or ViewGroup or Ad Unit Id must not be null", callback);
                return;
            }

            // A unit id that AdUnitValidator rejects also fails here, before any view is built.
            if (!AdUnitValidator.isValidUnitId(unit)) {
                AdReporter.notifyFailed(AdNetwork.DFP, container, "DFP (Banner): UnitId is not used", callback);
                return;
            }

            final AdManagerAdView adView = new AdManagerAdView(context);
            adView.setAdUnitId(unit);
            adView.setAdSizes(size);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Preload-only configs report the loaded view but leave the container as it
                    // is.
                    if (AdConfigChecker.isPreloadOnly(config)) {
                        AdReporter.notifyLoaded(AdNetwork.DFP, container, adView, callback);
                        return;
                    }
                    try {
                        // Old content is removed first so the container holds only this view. An
                        // exception here, for example if the view already has a parent, is
                        // reported as a failure instead of a load.
                        container.removeAllViews();
                        container.addView(adView);
                        container.setVisibility(View.VISIBLE);
                        AdReporter.notifyLoaded(AdNetwork.DFP, container, adView, callback);
                    } catch (Throwable th) {
                        AdReporter.notifyFailed(AdNetwork.DFP, container, "DFP (Banner): " + th.getMessage(), callback);
                    }
                }

                @Override
                public void onAdClicked() {
                    AdReporter.notifyClicked(AdNetwork.DFP, container, callback);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    AdReporter.notifyFailed(AdNetwork.DFP, container, "DFP (Banner): " + AdmBannerLoader.describeError(error), callback);
                }
            });
            // loadAd returns at once, and the outcome arrives later through the listener above.
            adView.loadAd(buildRequest());

        } catch (Throwable e) {
            // Any exception thrown while building or starting the load, such as from the view
            // constructor, becomes a failure report carrying its message.
            AdReporter.notifyFailed(AdNetwork.DFP, container, "DFP (Banner): " + e.getMessage(), callback);
        }

    }

    public static void loadMediumRectangle(final Context context, final ViewGroup container, final AdConfig config, final AdCallback2 callback) {
        // Uses the large-banner unit id with the medium rectangle size; loadSmartBanner below does
        // the same with the smart banner size.
        loadAdView(context, container, AdSettings.DFP_LARGE_BANNER_ID, AdSize.MEDIUM_RECTANGLE, config, callback);
    }

    public static void loadSmartBanner(final Context context, final ViewGroup container, final AdConfig config, final AdCallback2 callback) {
        loadAdView(context, container, AdSettings.DFP_LARGE_BANNER_ID, AdSize.SMART_BANNER, config, callback);
    }

    private static Bundle buildNonPersonalizedExtras() {
        Bundle extras = new Bundle();
        // A new bundle is built on each call, holding only npa set to "1".
        extras.putString("npa", "1");
        return extras;
    }

    public static AdManagerAdRequest buildRequest() {
        AdManagerAdRequest.Builder builder = new AdManagerAdRequest.Builder();

        if (AdSettings.shouldRequestNonPersonalized()) {
            builder.addNetworkExtrasBundle(AdMobAdapter.class, buildNonPersonalizedExtras());
        }
        return builder.build();
    }

    /**
     * When nativeBanner is false, this returns the same request as buildRequest. Otherwise a
     * FacebookAdapter extras bundle is added first.
     */
    public static AdManagerAdRequest buildRequestWithConsent(boolean nativeBanner) {
        if (!nativeBanner) {
            return buildRequest();
        }

        FacebookExtras extras = new FacebookExtras()
                .setNativeBanner(true);

        AdManagerAdRequest.Builder request = new AdManagerAdRequest.Builder()
                .addNetworkExtrasBundle(FacebookAdapter.class, extras.build());

        // The npa extra is still added when AdSettings asks for it, even if nativeBanner is true.
        if (AdSettings.shouldRequestNonPersonalized()) {
            request.addNetworkExtrasBundle(AdMobAdapter.class, buildNonPersonalizedExtras());
        }
        return request.build();
    }
}
